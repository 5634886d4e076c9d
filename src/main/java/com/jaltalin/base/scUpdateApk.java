/*
 * Starts the system package installer for an APK at a file path, by sending a VIEW intent with the
 * APK MIME type.
 */
package com.jaltalin.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 调用系统安装程序安装APK
 */
public class scUpdateApk {

    public static void upDateApk(Activity activity, String apkFileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkFileName)), "application/vnd.android.package-archive");
        // NEW_TASK lets the installer run in its own task, and the read grant lets the receiving
        // app read the data URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
