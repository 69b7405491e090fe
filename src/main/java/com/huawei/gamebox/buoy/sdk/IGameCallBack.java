package com.huawei.gamebox.buoy.sdk;

/**
 * Implemented by the game (handed in through InitParams): the SDK reports init, show, hide and
 * destroy results here. Error codes: 1001 no network, 1002 invalid init params, 1003 startup
 * failed, 1004 refused by the server (its code 1011), 1008 window already showing, 1009 no tabs,
 * -1 other failure.
 */
public interface IGameCallBack {
    void onInitStarted();

    void onInitSuccessed();

    void onInitFailed(int errorCode);

    /**
     * @param updateInfo the new version offered, null when there is none or init failed
     */
    void onInitFinished(UpdateInfo updateInfo);

    /**
     * The spellings Succssed, Hiden and Destoryed are part of the interface; renaming any of them
     * breaks every game that implements it.
     */
    void onShowSuccssed();

    void onShowFailed(int errorCode);

    void onHidenSuccessed();

    void onHidenFailed(int errorCode);

    void onDestoryed();

    /**
     * The server found the init parameters invalid; init goes on.
     */
    void onValidFail();

    void onUpdateCheckFinished(UpdateInfo updateInfo);

    void onUpdateError(int errorCode);
}
