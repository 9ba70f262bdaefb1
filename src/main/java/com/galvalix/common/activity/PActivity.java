package com.galvalix.common.activity;

import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * A screen that lets its lists ask for runtime permissions through it.
 */
public interface PActivity {
    RxPermissions getRxPermissions();
}
