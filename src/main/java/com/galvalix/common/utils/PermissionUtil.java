/*
 * Wraps RxPermissions requests for the app's features and reports the outcome to a two-method
 * callback. Every public method ends in request, which maps a granted result to
 * onRequestPermissionSuccess. A denial or an error in the stream maps to
 * onRequestPermissionFailure. Background location chains two requests, so its callback fires once,
 * after the second request or after a failed first one.
 */
package com.galvalix.common.utils;

import android.Manifest;

import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * Asks for the runtime permissions of a feature; success when all are granted.
 */
public final class PermissionUtil {

    public interface RequestPermission {
        void onRequestPermissionSuccess();

        void onRequestPermissionFailure();
    }

    private PermissionUtil() {
    }

    public static void callPhone(RequestPermission callback, RxPermissions rxPermissions) {
        request(callback, rxPermissions, Manifest.permission.CALL_PHONE);
    }

    public static void readCalendars(RequestPermission callback, RxPermissions rxPermissions) {
        // Read and write calendar access are asked for together and must both be granted.
        request(callback, rxPermissions, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    public static void launchCamera(RequestPermission callback, RxPermissions rxPermissions) {
        request(callback, rxPermissions, Manifest.permission.CAMERA);
    }

    /**
     * Android grants the background location only once the location in use is granted, so it is
     * asked for in a second request.
     */
    public static void getBackgroundLocation(final RequestPermission callback, final RxPermissions rxPermissions) {
        getlocation(new RequestPermission() {
            @Override
            public void onRequestPermissionSuccess() {
                // Reached only after fine and coarse location are granted; this second result goes
                // straight to the caller's callback.
                request(callback, rxPermissions, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }

            @Override
            public void onRequestPermissionFailure() {
                // A denied foreground request ends the chain without asking for background
                // location.
                callback.onRequestPermissionFailure();
            }
        }, rxPermissions);
    }

    public static void getlocation(RequestPermission callback, RxPermissions rxPermissions) {
        request(callback, rxPermissions, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static void request(final RequestPermission callback, RxPermissions rxPermissions, String... permissions) {
        // RxPermissions emits one boolean that is true only when every listed permission is
        // granted.
        rxPermissions.request(permissions).subscribe(granted -> {
            if (granted) {
                callback.onRequestPermissionSuccess();
            } else {
                callback.onRequestPermissionFailure();
            }
        }, error -> callback.onRequestPermissionFailure());
    }
}
