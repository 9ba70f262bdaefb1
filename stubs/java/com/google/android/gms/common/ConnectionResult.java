package com.google.android.gms.common;

/**
 * Stand-in for Google Play services (needs the Play services host): the "available" status code.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
