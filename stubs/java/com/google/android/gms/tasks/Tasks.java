package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services tasks (needs the Play services host): completed tasks.
 */
public final class Tasks {

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new Task<>(null, e);
    }
}
