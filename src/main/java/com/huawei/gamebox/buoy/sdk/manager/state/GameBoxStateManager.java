package com.huawei.gamebox.buoy.sdk.manager.state;

/**
 * State of the game-center app as the last version check found it.
 */
public final class GameBoxStateManager {
    private static GameBoxStateManager instance;

    /** 0: installed or not checked yet, 1: not installed */
    private int state;

    public static synchronized GameBoxStateManager getInstance() {
        if (instance == null) {
            instance = new GameBoxStateManager();
        }
        return instance;
    }

    /**
     * @param state 0 when the game center is installed, 1 when it is not
     */
    public void setState(int state) {
        // Any int is stored as is; only 0 and 1 have a meaning given here.
        this.state = state;
    }
}
