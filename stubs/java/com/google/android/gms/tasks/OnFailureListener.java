package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services tasks (needs the Play services host): a failure callback.
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
