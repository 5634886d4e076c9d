/*
 * Static helpers that read device facts for the game. Memory and storage come back as [total,
 * available] pairs in bytes, and CPU load and name are read from /proc and /sys files. Foreground
 * state comes from the running process list, and one helper switches keep-screen-on. The file
 * readers share readFirstLine, and each returns a fixed fallback, zeros or "unknown", when its
 * file cannot be read.
 */
package com.jaltalin.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;
import java.util.UUID;

/**
 * 设备信息相关的静态工具
 */
public class SCBase {

    public static String getDeviceModel(Activity activity) {
        return Build.MODEL;
    }

    /** 运存：[0]总大小，[1]可用大小 */
    public static long[] getRamMemorySize(Activity activity) {
        // Both values come from ActivityManager.MemoryInfo, in bytes.
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return new long[]{mi.totalMem, mi.availMem};
    }

    /** 内部存储：[0]总大小，[1]可用大小 */
    public static long[] getRomMemorySize() {
        return getStorageSize(Environment.getDataDirectory().getPath());
    }

    /** sd卡：[0]总大小，[1]可用大小；未挂载时都为0 */
    public static long[] getSDCardMemorySize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return new long[]{0, 0};
        }
        return getStorageSize(Environment.getExternalStorageDirectory().getPath());
    }

    private static long[] getStorageSize(String path) {
        // Total and available bytes of the file system holding path; available counts only the
        // blocks this app may use.
        StatFs stat = new StatFs(path);
        return new long[]{stat.getTotalBytes(), stat.getAvailableBytes()};
    }

    /** cpu占比：[0]用户，[1]系统，读不到时都为0 */
    public static float[] getCpuRate() {
        // The trailing space matches the aggregate "cpu " line and skips "cpu0" and the other
        // per-core lines; its fields are cumulative ticks for user, nice, system, idle and more.
        String line = readFirstLine("/proc/stat", "cpu ");
        if (line == null) {
            return new float[]{0, 0};
        }
        // e.g. "cpu  100 20 30 850" splits into ["cpu", "100", "20", "30", "850"], and total
        // becomes 1000.
        String[] f = line.trim().split("\\s+");
        long total = 0;
        for (int i = 1; i < f.length; i++) {
            total += Long.parseLong(f[i]);
        }
        // Avoids a division by zero when every counter is zero.
        if (total == 0) {
            return new float[]{0, 0};
        }
        // User time counts user plus nice; in the example user is 120 and system is 30, which
        // gives [0.12, 0.03].
        long user = Long.parseLong(f[1]) + Long.parseLong(f[2]);
        long system = Long.parseLong(f[3]);
        return new float[]{(float) user / total, (float) system / total};
    }

    /** cpu型号，读不到时为"unknown" */
    public static String getCpuName() {
        // "Hardware" is the ARM form of the CPU name line and "model name" the x86 form; the first
        // line matching either one is used.
        String line = readFirstLine("/proc/cpuinfo", "Hardware", "model name");
        // Keeps the text after the first colon, e.g. "Hardware\t: abc123" gives "abc123".
        return line == null ? "unknown" : line.substring(line.indexOf(':') + 1).trim();
    }

    /** cpu0的当前频率(KHz)，读不到时为"unknown" */
    public static String getCurCpuFreq() {
        // An empty prefix matches any line, so this returns the file's first line.
        String line = readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq", "");
        return line == null ? "unknown" : line.trim();
    }

    /**
     * Returns the first line that starts with any of the prefixes, or null when none matches or
     * the file can't be read; try-with-resources closes the reader on every path.
     */
    private static String readFirstLine(String file, String... prefixes) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                for (String prefix : prefixes) {
                    if (line.startsWith(prefix)) {
                        return line;
                    }
                }
            }
        } catch (Exception e) {
            Log.w("SCBase", "can't read " + file);
        }
        return null;
    }

    public static String getUniqueID(Activity activity) {
        // Returns a new random UUID on every call, so the value differs each time; activity is not
        // used.
        return UUID.randomUUID().toString();
    }

    /** 应用进程不在前台时为true */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // When the list is null, or the package's process is not in it, the app counts as
        // background.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(context.getPackageName())) {
                    // Any importance other than FOREGROUND, such as VISIBLE or CACHED, counts as
                    // background.
                    return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    /** 1 保持屏幕常亮，0 取消 */
    public static void setScreenUnlock(Activity activity, int flag) {
        // Any flag other than 1 clears keep-screen-on.
        if (flag == 1) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
