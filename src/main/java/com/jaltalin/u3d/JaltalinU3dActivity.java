/*
 * Hosts the Unity player and hands its Android lifecycle, input and result callbacks to
 * SdkManager, the static bridge to the third-party SDKs and to Unity. Most callbacks notify
 * SdkManager before calling super, while focus changes and key-up call super first. The class also
 * offers methods for Unity to call: one logs a Unity error and saves it with a screenshot, and
 * another builds a one-line device description.
 */
package com.jaltalin.u3d;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;

import com.jaltalin.base.SCCrashHandler1;
import com.jaltalin.unityPlayer.UnityPlayerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JaltalinU3dActivity extends UnityPlayerActivity {

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // SdkManager.init must run before SdkManager.onCreate and before any other SdkManager
        // call, because it stores this activity and its application context, which those calls
        // read.
        SdkManager.init(this);
        SdkManager.onCreate();

        // setNavigationBarColor exists only from Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 导航栏设为透明
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without calling super or adding items, so the options menu holds nothing.
        return true;
    }
    @Override
    protected void onStart() {
        SdkManager.onStart();
        super.onStart();
    }

    @Override
    protected void onPause() {
        SdkManager.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        SdkManager.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        SdkManager.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        SdkManager.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {

        SdkManager.onRestart();
        super.onRestart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        SdkManager.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);

    }
    @Override
    public void onBackPressed() {
        // The default back handling runs only when SdkManager returns false, which happens when
        // the third-party layer does not consume the press or the linked SDK lacks the method.
        if(!SdkManager.onBackPressed()){
            super.onBackPressed();
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SdkManager.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        SdkManager.onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        SdkManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){

        SdkManager.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        SdkManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The result of super is dropped, and only SdkManager's answer reaches the caller.
        super.onKeyUp(keyCode, event);
        return SdkManager.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A back key first goes to OnBackProcess, which may show the exit confirmation.
            // super.onKeyDown is not called in this method, so the return value comes only from
            // SdkManager.onKeyDown.
            SdkManager.OnBackProcess();
        }
        return SdkManager.onKeyDown(keyCode, event);
    }

	public void registerException(String host)
	{
		Log.i("Jaltalin", "registerException");
	}
	//保存Unity的异常信息及当前截图
	public void unityBugAlert(String logData){

        Log.i("Jaltalin","unityBugAlert");
        Log.e("Jaltalin", "msg:"+logData);
        // The HH pattern gives 24-hour time, so an afternoon report reads like 14:05:09 rather
        // than 02:05:09.
        SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentTimeString = sDateFormat.format(new    Date());
        // Takes a screenshot of this activity and passes it to saveBug, together with the Unity
        // log text, the application context, the external cache directory path and the timestamp.
        SCCrashHandler1.saveBug(SCCrashHandler1.takeScreenShot(this), logData
                ,this.getApplicationContext(), this.getExternalCacheDir().toString(),currentTimeString);

	}

	//获取当前设备信息
	public String getDeviceInfo()
	{
		// Produces one line such as Device:<model> OS Version:<release> AppVersion:<name>, with
		// single spaces between fields. AppVersion is left empty when the version name cannot be
		// read.
		String info = "Device:" + android.os.Build.MODEL + " " +
				 "OS Version:" + android.os.Build.VERSION.RELEASE + " " +
				 "AppVersion:" + getAppVersionName(this);

		return info;
	}

	//获取应用的版本名
	private String getAppVersionName(Context context)
	{
		String versionName = "";
		try {

			// 指定包名查询PackageManager
			PackageManager packageManager = context.getPackageManager();
			// Looks up this activity's own package with flags 0. A null or empty versionName
			// returns an empty string here, and any exception is printed and leaves the initial
			// empty string in place.
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
			if (TextUtils.isEmpty(versionName))
			{
				return "";
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
				return versionName;
	}
}
