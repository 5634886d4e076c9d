/*
 * At startup, asks for each permission that the app's manifest requests and that is not yet
 * granted. init reads the requested permissions from the package info, keeps those not granted,
 * and makes one runtime request for them with a fixed request code.
 */
package com.jaltalin.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求清单中声明且尚未授予的运行时权限
 */
public class RequestPermissionMgr {
    /**
     * The activity's onRequestPermissionsResult receives the results under this code.
     */
    private static final int REQUEST_CODE = 5920;
    private static RequestPermissionMgr s_instance = null;

    public static RequestPermissionMgr sharedInstance() {
        if (s_instance == null) {
            s_instance = new RequestPermissionMgr();
        }
        return s_instance;
    }

    public void init(Activity activity) {
        try {
            String[] declared = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            List<String> missing = new ArrayList<String>();
            // requestedPermissions is null when the manifest declares no permissions.
            if (declared != null) {
                for (String permission : declared) {
                    // Activity.checkSelfPermission and requestPermissions need API 23 or later.
                    if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
            // When everything is already granted no request is made, so no dialog appears.
            if (!missing.isEmpty()) {
                activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("RequestPermissionMgr", "no package info", e);
        }
    }
}
