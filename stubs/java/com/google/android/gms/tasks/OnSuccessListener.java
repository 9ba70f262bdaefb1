package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services tasks (needs the Play services host): a success callback.
 */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
