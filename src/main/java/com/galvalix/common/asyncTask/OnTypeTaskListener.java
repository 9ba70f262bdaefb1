package com.galvalix.common.asyncTask;

/**
 * The result of a booking task, with the id of the request it answers (e.g. "FinalBookBus").
 */
public interface OnTypeTaskListener {
    void TaskSucceed(String result, String requestID);

    void TaskFailed(String result, String requestID);
}
