/*
 * Keeps a device identifier in memory for the process. sync loads it from private preferences and,
 * when none is stored, takes ANDROID_ID and stores it for later starts. isInitialized and
 * getOpenUDID only read the cached value, so sync must run first.
 */
package com.jaltalin.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 设备唯一标识：保存在openudid_prefs的openudid中，没有时取设备的ANDROID_ID
 */
public class OpenUDID_manager {
    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";

    private static String openUDID = null;

    public static void sync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        openUDID = prefs.getString(PREF_KEY, null);
        // When ANDROID_ID is null or empty nothing is stored and openUDID stays null, so
        // isInitialized returns false.
        if (openUDID == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                openUDID = androidId;
                // commit writes synchronously, so the value is saved before sync returns.
                prefs.edit().putString(PREF_KEY, openUDID).commit();
            }
        }
    }

    public static boolean isInitialized() {
        return openUDID != null;
    }

    public static String getOpenUDID() {
        return openUDID;
    }
}
