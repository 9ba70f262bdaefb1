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
        request(callback, rxPermissions, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    public static void launchCamera(RequestPermission callback, RxPermissions rxPermissions) {
        request(callback, rxPermissions, Manifest.permission.CAMERA);
    }

    public static void getBackgroundLocation(RequestPermission callback, RxPermissions rxPermissions) {
        request(callback, rxPermissions, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    public static void getlocation(RequestPermission callback, RxPermissions rxPermissions) {
        request(callback, rxPermissions, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static void request(final RequestPermission callback, RxPermissions rxPermissions, String... permissions) {
        rxPermissions.request(permissions).subscribe(granted -> {
            if (granted) {
                callback.onRequestPermissionSuccess();
            } else {
                callback.onRequestPermissionFailure();
            }
        }, error -> callback.onRequestPermissionFailure());
    }
}
