/*
 * Robolectric tests of SdkManager and JaltalinU3dActivity as the game sees them. They cover
 * startup init and permission requests, lifecycle forwarding, the back key, toasts and dialogs,
 * and bug reports. They also cover device info and the device id, and the intents for install,
 * browser, web page and picture pick. Pictures is a content provider registered under the media
 * store authority, so picture queries return known paths.
 */
package com.jaltalin.u3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.jaltalin.H5Web.Html5Activity;
import com.jaltalin.guopan.gpSDKHelp;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class SdkManagerTest extends GameTestBase {

    @Test
    public void startInitialisesGuopanAndAnswersTheGame() {
        // Startup sends the init result, then start, then resume, before anything else.
        assertEquals(Arrays.asList("onInitResult: 0", "onStart: ", "onResume: "), unity());
        // The GP app id and key are set during startup and passed unchanged to initSdk.
        assertEquals("100001", gpSDKHelp.sharedInstance().APP_ID);
        assertEquals("gp_app_key_100001", gpSDKHelp.sharedInstance().APP_KEY);
        assertTrue(logs("GPApi").contains("initSdk appId=100001 appKey=gp_app_key_100001"));
    }

    @Test
    public void lifecycleReachesTheGameAndGuopanAndKeepsTheScreenOnWhileStarted() {
        int flags = activity.getWindow().getAttributes().flags;
        // Keep-screen-on is set while the activity is started and cleared once it stops.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // newIntent comes first so that onNewIntent is forwarded too.
        controller.newIntent(new Intent()).pause().stop();
        flags = activity.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        controller.restart().stop().destroy();
        // onNewIntent goes only to the SDK and not to the game, which gets every other step in
        // order.
        assertEquals(Arrays.asList("onInitResult: 0", "onStart: ", "onResume: ", "onPause: ", "onStop: ",
                "onRestart: ", "onStart: ", "onStop: ", "onDestroy: "), unity());
        // The SDK receives the same lifecycle calls in the same order.
        assertTrue(logs("GPApi").contains("onNewIntent\nonPause\nonStop\nonRestart\nonStart\nonStop\nonDestroy\n"));
    }

    @Test
    public void backKeyExitsThroughGuopanWithoutTheOwnExitDialog() {
        // The exit dialog text is set, yet the back key exits through the SDK's exit and shows no
        // dialog of its own.
        SdkManager.SetExitShowText("退出", "确定退出游戏吗?", "是", "否");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The exit steps run as posted tasks, so the looper must run before the checks.
        idle();
        assertTrue(logs("GPApi").contains("exit"));
        assertTrue(activity.isFinishing());
        // Exit both finishes the activity and kills the process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void toastAndSystemMessage() {
        SdkManager.ShowToastMsg("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        // Buttons come from a JSON object whose keys are sent back on click and whose values are
        // the button texts; "ok" becomes the positive button and "later" the negative one.
        SdkManager.ShowSystemMessage("标题", "内容", "{\"ok\":\"好的\",\"later\":\"稍后\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("标题", shadowOf(dialog).getTitle());
        assertEquals("内容", shadowOf(dialog).getMessage());
        assertEquals("好的", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("稍后", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // A click sends the key of the clicked button to the game and dismisses the dialog.
        assertEquals("SystemMessageCall: later", last());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bugReportSavesScreenshotAndLogWithTheTimeIn24HourForm() throws Exception {
        // Saved so the default zone can be restored afterwards.
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is now afternoon, so a 12-hour time would differ
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Picks a GMT offset that makes the local hour 14, e.g. at 03 UTC the zone is GMT+11; a
        // 12-hour form would write that hour as 02.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 14 - utcHour)));
        try {
            String hour = new SimpleDateFormat("yyyy-MM-dd HH").format(new Date());
            activity.unityBugAlert("NullReferenceException at Player.Update");
            File[] files = activity.getExternalCacheDir().listFiles();
            // Both files share the same digit name, so sorting puts the .png before the .txt.
            Arrays.sort(files);
            assertEquals(2, files.length);
            assertTrue(files[0].getName().endsWith(".png") && files[0].length() > 0);
            String report = new String(Files.readAllBytes(files[1].toPath()), "UTF-8");
            // The report starts with the time as yyyy-MM-dd HH and a colon, which shows the
            // 24-hour clock was used.
            assertTrue(report, report.startsWith(hour + ":"));
            assertTrue(report.endsWith("\nNullReferenceException at Player.Update"));
        } finally {
            // Restored even when an assertion fails, so later tests run in the normal zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void deviceInfoAndPerformance() {
        // AppVersion is the app's version name.
        assertEquals("Device:" + Build.MODEL + " OS Version:" + Build.VERSION.RELEASE + " AppVersion:1.0.2",
                activity.getDeviceInfo());
        assertEquals(Build.MODEL, SdkManager.getDeviceModel());

        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4000;
        memory.availMem = 1500;
        // Set memory info makes the RAM fields predictable: 4000 total and 1500 available.
        shadowOf(am).setMemoryInfo(memory);
        // Fields are joined with "|split|"; there are ten, the first two are RAM total and
        // available and the last two are the CPU user and system shares.
        String[] fields = SdkManager.getPerformsInfo().split("\\|split\\|");
        assertEquals(10, fields.length);
        assertEquals("4000", fields[0]);
        assertEquals("1500", fields[1]);
        // The CPU fields depend on the host's /proc/stat, so only their range is checked; an
        // unreadable file gives 0 for both.
        float user = Float.parseFloat(fields[8]);
        float system = Float.parseFloat(fields[9]);
        assertTrue(user >= 0 && system >= 0 && user + system <= 1);

        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = activity.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(am).setProcesses(Arrays.asList(process));
        // The package's process is foreground, so the app does not count as background.
        assertFalse(SdkManager.IsRunBackground());
        // The shadow keeps this same object, so changing its importance changes the next answer
        // without setting the processes again.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        assertTrue(SdkManager.IsRunBackground());
    }

    @Test
    public void deviceIdFallbackIsStoredAndReadBackOnTheNextStart() throws Exception {
        String id = SdkManager.getOpenUDID();
        // With no ANDROID_ID the id is a 36-character random UUID, and repeated calls return the
        // same value.
        assertEquals(36, id.length());
        assertEquals(id, SdkManager.getOpenUDID());
        // Clearing the in-memory id and starting again must read the stored id back instead of
        // making a new one.
        setStatic(SdkManager.class, "openUDID", null);
        Robolectric.buildActivity(JaltalinU3dActivity.class).setup();
        assertEquals(id, SdkManager.getOpenUDID());
    }

    @Test
    public void deviceIdIsTheAndroidIdWhereTheDeviceHasOne() throws Exception {
        // Set after the first start, so the next start takes this value as the id.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Robolectric.buildActivity(JaltalinU3dActivity.class).setup();
        assertEquals("a1b2c3d4e5f60718", SdkManager.getOpenUDID());
    }

    @Test
    public void installApkAndOpenUrlHandTheSystemAnIntent() {
        // The installer intent carries the path as a file URI with the APK MIME type.
        SdkManager.InstallApk("/sdcard/Download/game.apk");
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("/sdcard/Download/game.apk", install.getData().getPath());

        // OpenUrl passes the URL unchanged to a VIEW intent.
        SdkManager.OpenUrl("https://example.com/news");
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://example.com/news", browse.getDataString());
    }

    @Test
    public void webPageOpensInHtml5ActivityAndBackClosesIt() {
        // The started intent is then used to build Html5Activity, just as the system would start
        // it.
        SdkManager.OpenUrlWithWebview("https://example.com/notice");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Html5Activity page = Robolectric.buildActivity(Html5Activity.class, intent).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        assertEquals("https://example.com/notice", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
        // Back finishes the page, since Html5Activity finishes when backClose is set or the web
        // view can't go back.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void startAsksForTheDeclaredPermissionsNotYetGranted() {
        // Startup asked for WRITE_EXTERNAL_STORAGE because it was not granted.
        List<String> asked = Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Once it is granted, a new start asks only for what is still missing: READ, but not
        // WRITE.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity again = Robolectric.buildActivity(JaltalinU3dActivity.class).setup().get();
        asked = Arrays.asList(shadowOf(again).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        assertFalse(asked.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    /** The media store of the device: one picture at a known path. */
    public static class Pictures extends ContentProvider {
        /**
         * The cursor from the latest query, kept so a test can check that it was closed.
         */
        static MatrixCursor last;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A document that the store hands on has no file path column.
            last = new MatrixCursor(uri.getLastPathSegment().equals("doc") ? new String[]{"_display_name"} : projection);
            // The single row holds a path built from the last path segment, e.g. .../42 gives
            // /sdcard/DCIM/42.jpg.
            last.addRow(new Object[]{"/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg"});
            return last;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedPictureReachesTheGameAndACancelledPickSendsNothing() {
        // Registers Pictures under the media store authority, so media store content URIs resolve
        // to it.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        SdkManager.SelectPicture();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Result data pointing at picture 42 in the external images table.
        Intent picked = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"));
        int before = unity().size();
        // The cancelled result sends nothing, and only the OK result reaches the game, as one
        // message.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, picked);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals(before + 1, unity().size());
        assertEquals("SelectPictureCall: /sdcard/DCIM/42.jpg", unity().get(before));
        // A cursor without the path column sends nothing, and it is still closed afterwards.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "doc")));
        assertTrue(Pictures.last.isClosed());
        // No provider answers this one: the query gives no cursor.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.example/7")));
        // Neither the document without a path nor the query no provider answered sent a message.
        assertEquals(before + 1, unity().size());
    }
}
