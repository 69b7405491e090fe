/*
 * Response bean for the startup call, holding update data, encryption parameters, server domain
 * lists, tab modules, notice info and timing values. convertResponse2UpdateInfo turns the version
 * block into an UpdateInfo.
 */
package com.huawei.gamebox.buoy.sdk.net.bean;

import com.huawei.gamebox.buoy.sdk.UpdateInfo;

import java.util.HashMap;
import java.util.List;

public class StartupResponse extends StoreResponseBean {

    public static final int CPID_OK = 0;

    public static final int CPID_FAIL = 1;

    /* 升级信息 */
    public NewVersion newVersion_;

    /**
     * 是否强制升级标志
     */
    public int isForceUpdate_ = 0;

    /* 全局加密的iv */
    public String iv_;

    /* 全局加密的签名 */
    public String sign_;

    /* 服务器时间 */
    public long timestamp_;

    /* 扩展字段 */
    public String extra_;

    /* 游戏服务端域名列表 */
    public List<DomainInfo> urlList_;

    /* 检验结果 */
    public int checkParam_;

    public List<TabInfo> tabInfo_;

    /* 公告信息 */
    public HashMap<String, String> noticeMap_;

    public String hcrId_;

    /* 公告的间隔时间 */
    public int gameInterval_ = -1;

    /* 粉丝社区https地址 */
    public String fansHttpsUrl_;

    /**
     * rtnCode_ defaults to 1 (failed).
     */
    public StartupResponse() {
        rtnCode_ = 1;
    }

    public static class TabInfo {
        /**
         *: 模块标签
         */
        public String label_;

        /**
         *: 推荐展示URL
         */
        public String value_;

        /**
         *: 模块ID
         */
        public String tabId_;

        /**
         *: 统计类型，决定图标和打开方式
         */
        public String statKey_;

        /**
         *: 模块要求的GameBox最低版本号
         */
        public String versioncode_;

        /**
         *: 是否显示红点，本地状态
         */
        public boolean isShowRedPoint;
    }

    /**
     * Each domain carries its own iv and a list of KeyValueInfo entries, each mapping one method
     * name to possibly several URLs.
     */
    public static class DomainInfo {
        /**
         *: 游戏服务端的域名
         */
        public String domainType_;

        /**
         *: 游戏服务端的各个方法URL列表
         */
        public List<KeyValueInfo> keyValue_;

        /**
         *: 域名加密用的iv，Base64编码
         */
        public String iv_;
    }

    public static class KeyValueInfo {
        /**
         *: 实际的方法名
         */
        public String key_;

        /**
         *: 方法的URL
         */
        public List<String> values_;
    }

    public static class NewVersion {
        /**
         * : 新版本名称
         */
        public String versionName_;

        /**
         * : 新版本下载包大小
         */
        public String apkSize_;

        /**
         * : 下载地址
         */
        public String downUrl_;

        /**
         * : 新特性描述
         */
        public String newFeatures_;

        /**
         * : 新版本发布时间
         */
        public long releaseDate_;

        /**
         * : 新版本变更码
         */
        public String versionCode_;

    }

    /**
     *
     * @return update information
     */
    public UpdateInfo convertResponse2UpdateInfo() {
        UpdateInfo updateInfo = null;

        if (newVersion_ != null) {
            updateInfo = new UpdateInfo();

            updateInfo.setApkSize(newVersion_.apkSize_);
            updateInfo.setDownUrl(newVersion_.downUrl_);
            updateInfo.setNewFeatures(newVersion_.newFeatures_);
            updateInfo.setReleaseDate(newVersion_.releaseDate_);
            updateInfo.setVersionCode(newVersion_.versionCode_);
            updateInfo.setVersionName(newVersion_.versionName_);
            updateInfo.setIsForceUpdate(isForceUpdate_);
        }
        return updateInfo;
    }
}
