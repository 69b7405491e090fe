/*
 * Maps a request's method name to a new, empty reply bean of the matching subclass, so each reply
 * is read into the type whose '_' fields fit it. Five methods are covered.
 */
package com.huawei.gamebox.buoy.sdk.net.http;

import com.huawei.gamebox.buoy.sdk.net.bean.NoticeUserValidReq;
import com.huawei.gamebox.buoy.sdk.net.bean.NoticeUserValidRsp;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupRequest;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupResponse;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreResponseBean;
import com.huawei.gamebox.buoy.sdk.net.bean.gameServer.req.AddPlayerInfoReq;
import com.huawei.gamebox.buoy.sdk.net.bean.gameServer.req.GetUserMsgReq;
import com.huawei.gamebox.buoy.sdk.net.bean.gameServer.resp.AddPlayerInfoResp;
import com.huawei.gamebox.buoy.sdk.net.bean.gameServer.resp.GetUserMsgResp;
import com.huawei.gamebox.buoy.sdk.net.bean.newgift.NewGiftInfoRequest;
import com.huawei.gamebox.buoy.sdk.net.bean.newgift.NewGiftInfoResponse;

/**
 * Creates the reply bean of each method the SDK sends.
 */
public final class ResponseFactory {

    /**
     * Static use only.
     */
    private ResponseFactory() {
    }

    /**
     * @throws IllegalArgumentException for a method the SDK has no reply bean for
     */
    public static StoreResponseBean createResponseBean(String method) {
        // Each branch compares with a request class's APIMETHOD; a method sent without a branch
        // here throws below rather than getting a generic bean.
        if (StartupRequest.APIMETHOD.equals(method)) {
            return new StartupResponse();
        } else if (NewGiftInfoRequest.APIMETHOD.equals(method)) {
            return new NewGiftInfoResponse();
        } else if (NoticeUserValidReq.APIMETHOD.equals(method)) {
            return new NoticeUserValidRsp();
        } else if (GetUserMsgReq.APIMETHOD.equals(method)) {
            return new GetUserMsgResp();
        } else if (AddPlayerInfoReq.APIMETHOD.equals(method)) {
            return new AddPlayerInfoResp();
        }
        // Unknown methods end here; every branch builds a new instance, so no two calls share a
        // bean.
        throw new IllegalArgumentException("no response bean for method:" + method);
    }
}
