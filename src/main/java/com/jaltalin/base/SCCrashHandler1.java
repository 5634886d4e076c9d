/*
 * Saves a crash report as two files in a given directory. takeScreenShot draws the activity's
 * window into a bitmap, and saveBug writes that bitmap as a PNG and the time plus the log as UTF-8
 * text. Both files are named after the digits of the time string.
 */
package com.jaltalin.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 保存Unity异常：当前截图(png)与异常信息(txt)，文件名取自时间
 */
public class SCCrashHandler1 {

    public static Bitmap takeScreenShot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Width and height are kept at least 1 because createBitmap rejects zero sizes, which a
        // view that is not yet laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void saveBug(Bitmap bitmap, String log, Context context, String dir, String time) {
        // Keeps only the digits, e.g. "12:05:09" gives "120509", so the two files differ only by
        // extension.
        String name = time.replaceAll("[^0-9]", "");
        File pngFile = new File(dir, name + ".png");
        File txtFile = new File(dir, name + ".txt");
        // Both streams close on exit; a failure in either write is only logged, and a partly
        // written file may remain.
        try (FileOutputStream png = new FileOutputStream(pngFile);
             FileOutputStream txt = new FileOutputStream(txtFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            // The text file starts with the time string on its own line, then the log.
            txt.write((time + "\n" + log).getBytes("UTF-8"));
            Log.i("SCCrashHandler1", "saveBug: " + pngFile + ", " + txtFile);
        } catch (Exception e) {
            Log.e("SCCrashHandler1", "saveBug failed", e);
        }
    }
}
