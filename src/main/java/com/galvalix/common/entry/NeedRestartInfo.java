package com.galvalix.common.entry;

/**
 * Set when the process lost state that only a fresh start restores.
 */
public class NeedRestartInfo {
    private static final NeedRestartInfo instance = new NeedRestartInfo();
    private boolean needRestart;

    public static NeedRestartInfo getInstance() {
        return instance;
    }

    public boolean isNeedRestart() {
        return needRestart;
    }

    public void setNeedRestart(boolean needRestart) {
        this.needRestart = needRestart;
    }
}
