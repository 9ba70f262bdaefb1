/*
 * Supplies a random UUID kept in the login preferences file, creating and saving it on first use;
 * both getters return that same value.
 */
package com.galvalix.common.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvalix.common.entry.BaseLoginInfo;
import com.galvalix.common.utils.CustomApplication;

import java.util.UUID;

/**
 * The device identifier: made once and kept for the installation.
 */
public class UUIDManager {

    /**
     * Marked synchronized so that two first calls cannot each create a different UUID. apply
     * writes to disk asynchronously, but the in-memory preferences hold the new value at once.
     */
    public static synchronized String getUUID() {
        SharedPreferences prefs = CustomApplication.getAppContext().getSharedPreferences(BaseLoginInfo.PREFS_NAME, Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static String getUUIDNotName() {
        return getUUID();
    }
}
