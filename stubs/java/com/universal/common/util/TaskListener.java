package com.universal.common.util;

/**
 * Replacement of the maker's shared library (not served): the result of an asynchronous task.
 * results[0] is the raw reply, results[1] an optional request tag.
 */
public interface TaskListener {
    boolean onTaskSucceed(int taskId, String... results);

    void onTaskFail(String... results);
}
