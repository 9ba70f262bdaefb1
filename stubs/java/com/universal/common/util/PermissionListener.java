package com.universal.common.util;

/**
 * Replacement of the maker's shared library (not served): the outcome of a permission request and
 * of the dialog that explains a refusal.
 */
public interface PermissionListener {
    void onRequestPermissionSuccess();

    void onRequestPermissionFailure();

    void onPermissionClikCancel();

    void onPermissionClikSetting();
}
