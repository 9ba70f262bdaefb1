package com.galvalix.common.exception;

import com.galvalix.common.entry.NeedRestartInfo;

/**
 * The process lost state it cannot go on without (login info or booking data); the app has to
 * start again from its first screen. Throwing it also raises NeedRestartInfo's flag.
 */
public class NeedReStartException extends RuntimeException {

    public NeedReStartException() {
        super("The app state was lost; it has to restart.");
        NeedRestartInfo.getInstance().setNeedRestart(true);
    }
}
