/*
 * Static bridge between the Unity game and Android: Unity calls its public methods, and it answers
 * with UnityPlayer.UnitySendMessage to the SdkManagerRoot object, joining several values with the
 * |split| separator. init must run first, from the activity's onCreate, because it stores the
 * activity and application context that most other methods read, and it starts the third-party
 * SDK, OpenUDID, sharing and permission helpers. The activity forwards its lifecycle and input
 * callbacks here, and they are relayed to ThirdSdkManager, to statistics and to Unity. Static
 * fields hold the exit-dialog texts and a cached device identifier.
 */
package com.jaltalin.u3d;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.jaltalin.H5Web.Html5Activity;
import com.jaltalin.SCStsSdk.SCStatistics;
import com.jaltalin.SCStsSdk.SCStsDelegate;
import com.jaltalin.base.OpenUDID_manager;
import com.jaltalin.base.RequestPermissionMgr;
import com.jaltalin.base.SCBase;
import com.jaltalin.base.scUpdateApk;
import com.jaltalin.base.scWebwiew;
import com.jaltalin.share.SCShare;
import com.jaltalin.thirdsdk.ThirSdkDelegate;
import com.jaltalin.thirdsdk.ThirdSdkManager;
import com.unity3d.player.UnityPlayer;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager {

    /**
     * Application context, used for toasts and the background check; it is set only by init.
     */
    private static Context unityContext;
    /**
     * The host activity, used for dialogs, UI-thread posting, intents and the helper SDKs. It
     * stays null until init runs.
     */
    private static Activity unityActivity;

    /**
     * 退出弹出框提示信息
     */
    private static String exitTitle = "提示";
    /**
     * Empty by default, which keeps OnBackProcess from showing the exit dialog until
     * SetExitShowText supplies a non-empty message.
     */
    private static String exitTxt = "";
    private static String exitSureButtonTxt = "确定";
    private static String exitCancelButtonTxt = "取消";

    /**
     * Holds the identifier from getOpenUDID, so that once it is non-null later calls return it
     * without asking either source again.
     */
    private static String openUDID = null;

    /**
     * Request code that SelectPicture passes to startActivityForResult and that onActivityResult
     * matches to recognise the gallery result.
     */
    private static int RESULT_LOAD_IMAGE = 5910;

    /**
     * Sdk Manger类的初始化，该函数需要在Unity中mainActivity的onCreate中调用。
     * 本函数会在类初始化时初始化第三方Sdk。
     * @param contextObject
     *
     */
    public static void init(Context contextObject) {

        // Keeps the application context rather than the caller itself, while the cast on the next
        // line requires the argument to be an Activity, otherwise a ClassCastException is thrown.
        unityContext = contextObject.getApplicationContext();
        unityActivity = (Activity)contextObject;

        // The delegate turns each third-party SDK result into a Unity message on SdkManagerRoot,
        // using a method name that matches the callback.
        ThirdSdkManager.init(unityActivity, new ThirSdkDelegate() {
            @Override
            public void onInitResult(int initRet){
                UnityPlayer.UnitySendMessage("SdkManagerRoot",
                        "onInitResult", "" + initRet);
            }
            @Override
            public void onLoginResult(int loginRet, String userId, String userToken){
                // Login packs three values: code 0, user u1 and token t9 become
                // 0|split|u1|split|t9. A null id or token appears as the text null through string
                // concatenation.
                UnityPlayer.UnitySendMessage("SdkManagerRoot",
                        "onLoginResult", loginRet+ "|split|" + userId+ "|split|" + userToken);
            }
            @Override
            public void onLogoutResult(int logoutRet){
                UnityPlayer.UnitySendMessage("SdkManagerRoot",
                        "onLogoutResult", "" + logoutRet);
            }
        });

        // Starts OpenUDID syncing; getOpenUDID uses SCBase.getUniqueID instead while the manager
        // does not yet report itself initialized.
        OpenUDID_manager.sync(unityActivity);

        //分享接口的初始化
        SCShare.initActivity(unityActivity);

        //请求权限类的初始化
        RequestPermissionMgr.sharedInstance().init(unityActivity);
    }
    /**
     * 统计接口的初始化。
     *
     * @param appId
     * @param secret
     * @param host
     * @param otherHosts
     * @param useInterface
     */
    public static void initStatistics(String appId, String secret, String host, String otherHosts, String useInterface){

        // Passes unityActivity, so init has to have run first. The delegate only prints the init
        // outcome, treating 0 as success and any other code as an error, and it ignores send
        // results.
        SCStatistics.sharedInstance().init(unityActivity, appId, secret, host, otherHosts, useInterface, new SCStsDelegate() {
            @Override
            public void SCStsInitResult(int initRet) {
                switch (initRet) {
                    case 0:
                        System.out.println("scsts init success ");
                        break;
                    case 1:
                        System.out.println("gb________ scsts init error");
                        break;
                    default:
                        System.out.println("gb________ scsts init error");
                        break;
                }
            }
            @Override
            public void SCStsSendResult(int success){
            }
        });
    }
    /**
     * 设置退出时的提示信息
     *
     * @param title
     *            弹出框的标题
     * @param showMsg
     *            弹出框的详细内容
     * @param sureButton
     *            弹出框的确定按钮文字
     * @param cancelButton
     *            弹出框的取消按钮文字
     */
    public static void SetExitShowText(String title,String showMsg,String sureButton,String cancelButton) {
        // Replaces all four texts. OnBackProcess reads them each time the back key arrives, so a
        // later call changes the next dialog shown.
        exitTitle = title;
        exitTxt = showMsg;
        exitSureButtonTxt = sureButton;
        exitCancelButtonTxt = cancelButton;
    }
    /**
     * Sdk Manger类提供了Toast信息显示的接口。
     * @param showMsg
     *              toast弹出框信息
     *
     */
    public static void ShowToastMsg(final String showMsg) {

        // runOnUiThread lets callers on any thread show the toast, which is built with the
        // application context.
        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(unityContext, showMsg,
                        Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Sdk Manger提供了弹出框。
     * @param title
     *            弹出框的标题
     * @param msg
     *            弹出框的详细内容
     * @param button
     *            弹出框的按钮文字内容，json形式。button={"key1":"buttonText1", "key2":"buttonText2"}
     * 返回值：
     *     SystemMessageCall(key)
     */
    public static void ShowSystemMessage(final String title, final String msg, final String button) {

        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(unityActivity);
                    builder.setMessage(msg);
                    builder.setTitle(title);
                    boolean bFirst = true;
                    JSONObject jsonObject = new JSONObject(button);
                    // The first key that keys() yields becomes the positive button and every later
                    // key becomes the negative button. Because the builder keeps one negative
                    // button, a later key replaces an earlier one. If keys() yields ok then no for
                    // {"ok":"Yes","no":"No"}, pressing Yes sends SystemMessageCall with ok.
                    for (Iterator<?> iter = jsonObject.keys(); iter.hasNext();)
                    {
                        String key = (String)iter.next();
                        String value = jsonObject.getString(key);
                        if (bFirst) {
                            bFirst = false;
                            builder.setPositiveButton(value, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    UnityPlayer.UnitySendMessage("SdkManagerRoot", "SystemMessageCall", key);
                                }
                            });
                        } else {
                            builder.setNegativeButton(value, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    UnityPlayer.UnitySendMessage("SdkManagerRoot", "SystemMessageCall", key);
                                }
                            });
                        }
                    }
                    builder.create().show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void scStatistics(String topic, String message, boolean isActive, boolean canThirdSTS) {
        // canThirdSTS picks the channel: the third-party SDK's statistics when true, otherwise the
        // built-in SCStatistics.
        if (canThirdSTS)
            ThirdSdkManager.Statistics(topic, message, isActive);
        else
            SCStatistics.sharedInstance().submitStatistics(topic, message,isActive);
    }
    /**
     * 获取当前设备的型号信息。
     * 本函数主要用于供第三方SDK来获取一些硬件信息。
     */
    public static String getDeviceModel() {
        String deviceInfo = SCBase.getDeviceModel(unityActivity);
        return deviceInfo;
    }

    /**
     * 获取当前设备性能方面的一些统计信息。
     * 返回值：
     * ramTotalMem|split|ramAvailMem|split|romTotalMem|split|romAvailMem|split|sdcTotalMem|split|sdcAvailMem|split|strCpuDesc|split|strCpuFreq|split|usrTime|split|sysTime
     *
     * ramTotalMem：运存总大小
     * ramAvailMem：运存可用大小
     * romTotalMem：rom总大小
     * romAvailMem：rom可用大小
     * sdcTotalMem：sdcard总大小
     * sdcAvailMem：sdcard可用大小
     * strCpuDesc：cpu型号
     * strCpuFreq：cpu频率
     * usrTime：用户cpu占比
     * sysTime：系统cpu占比
     */
    public static String getPerformsInfo() {

        long[] memoryInfo = SCBase.getRamMemorySize(unityActivity);
        long[] romMemorySize = SCBase.getRomMemorySize();
        long[] sdCardMemorySize = SCBase.getSDCardMemorySize();
        float[] cpuRateInfo = SCBase.getCpuRate();

        String strCpuName = SCBase.getCpuName();
        String strCpuFreq = SCBase.getCurCpuFreq();
        // Joins ten fields with |split|, in the order listed in the method's comment: the first
        // two entries of each memory array, then the CPU name and frequency, then the first two
        // CPU rate values.
        String strRet = memoryInfo[0] + "|split|" + memoryInfo[1] + "|split|" + romMemorySize[0] + "|split|" + romMemorySize[1] + "|split|" + sdCardMemorySize[0] + "|split|" + sdCardMemorySize[1] + "|split|" + strCpuName + "|split|" + strCpuFreq + "|split|" + cpuRateInfo[0] + "|split|" + cpuRateInfo[1];

        return strRet;
    }

    /**
     * 获取设备的唯一标识符。
     * 返回值：
     *
     * UUID：String
     */
    public static String getOpenUDID() {

        // The first call that gets a non-null value fixes the identifier for the life of the
        // process, even if OpenUDID becomes ready later.
        if (openUDID == null){
            if (OpenUDID_manager.isInitialized()){
                openUDID = OpenUDID_manager.getOpenUDID();
                Log.i("Jaltalin", "OpenUDID_manager:" + openUDID);
            }
            else{
                // When OpenUDID is not ready, the SCBase identifier is also stored in
                // openudid_prefs under the key openudid. commit() writes it synchronously.
                openUDID = SCBase.getUniqueID(unityActivity);

                SharedPreferences mPreferences = unityActivity.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = mPreferences.edit();
                e.putString("openudid", openUDID);
                e.commit();
                Log.i("Jaltalin", "getUniqueID:" + openUDID);
            }
        }
        return openUDID;
    }

    /**
     * 安装APK文件。
     * @param apkFileName
     *            APK路径信息
     */
    public static void InstallApk(String apkFileName){
        scUpdateApk.upDateApk(unityActivity, apkFileName);
    }
    /**
     * 打开浏览器。
     * @param url
     *            网页路径信息。
     */
    public static void OpenUrl(String url){
        scWebwiew.scOpenWebwiew(unityActivity, url);
    }
    /**
     * 打开自带的webview浏览器。
     * @param url
     *            网页路径信息
     */
    public static void OpenUrlWithWebview(String url){
        // The URL and backClose set to true go inside a nested Bundle stored as the extra named
        // bundle, not as top-level intent extras.
        Intent intent = new Intent(unityActivity, Html5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("backClose", true);
        intent.putExtra("bundle",bundle);
        unityActivity.startActivity(intent);
    }

    /**
     * 打开系统相册，选择照片。结果在onActivityResult中通过SelectPictureCall返回。
     */
    public static void SelectPicture(){

        Intent i = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // The chosen image returns through the activity's onActivityResult, which
        // SdkManager.onActivityResult matches against RESULT_LOAD_IMAGE.
        unityActivity.startActivityForResult(i, RESULT_LOAD_IMAGE);
    }
    /**
     * 供第三方SDK判断游戏是否处于后台。
     * 返回值：
     *     SCBase.isBackground(unityContext);
     */
    public static boolean IsRunBackground() {
        return SCBase.isBackground(unityContext);
    }

    /**
     * 调用第三方SDK中的函数。
     *
     * @param methodName
     *            必填项。传入对象方法名。
     * @param jsonData
     *            可选项。传入相关方法参数，json格式。
     */
    public static String CallPlatformMethod(String methodName, String jsonData){
        String strRet = "";
        try
        {
            // If the linked ThirdSdkManager lacks this method, the NoSuchMethodError is swallowed
            // and Unity receives an empty string. Other errors still propagate.
            strRet = ThirdSdkManager.CallPlatformMethod(methodName, jsonData);
        }
        catch (NoSuchMethodError e)
        {
        }
        return strRet;
    }

    ///
    /// 以下代码将Activity的生命周期回调转发给第三方SDK
    ///
    public static void onCreate(){
        ThirdSdkManager.onCreate();
    }
    public static void onStart() {
        ThirdSdkManager.onStart();
        // Unity hears onStart after the third-party SDK. setScreenUnlock gets 1 here and 0 in
        // onStop, so the two calls pair up around the started period.
        UnityPlayer.UnitySendMessage("SdkManagerRoot", "onStart", "");

        SCBase.setScreenUnlock(unityActivity, 1);
    }
	public static void onPause(){
        // On both pause and resume, statistics are notified first, then Unity, then the
        // third-party SDK.
        SCStatistics.sharedInstance().onPause();
        UnityPlayer.UnitySendMessage("SdkManagerRoot", "onPause", "");
		ThirdSdkManager.onPause();
	}

	public static void onResume(){
        SCStatistics.sharedInstance().onResume();
        UnityPlayer.UnitySendMessage("SdkManagerRoot", "onResume", "");
        ThirdSdkManager.onResume();
	}

    public static void onStop(){
        // Notifies Unity before the third-party SDK, the reverse of the order in onStart.
        UnityPlayer.UnitySendMessage("SdkManagerRoot", "onStop", "");
        ThirdSdkManager.onStop();
        SCBase.setScreenUnlock(unityActivity, 0);
    }
	public static void onRestart(){
        UnityPlayer.UnitySendMessage("SdkManagerRoot", "onRestart", "");
		ThirdSdkManager.onRestart();
	}
	public static void onDestroy(){
        UnityPlayer.UnitySendMessage("SdkManagerRoot", "onDestroy", "");
		ThirdSdkManager.onDestroy();
		// SCShare.onDestroy pairs with SCShare.initActivity in init and runs after Unity and the
		// third-party SDK are told.
		SCShare.onDestroy();
	}
	public static void onSaveInstanceState(Bundle bundle){

		try
		{
			// As in the other wrapped callbacks, a method missing from the linked ThirdSdkManager
			// is ignored.
			ThirdSdkManager.onSaveInstanceState(bundle);
		}
		catch (NoSuchMethodError e)
		{
		}
	}
	public static boolean onBackPressed(){
		boolean bRet = false;
		try
		{
			// Stays false when the SDK declines or lacks the method, which lets the activity run
			// its default back handling.
			bRet = ThirdSdkManager.onBackPressed();
		}
		catch (NoSuchMethodError e)
		{
		}
		return bRet;
	}
	public static void onWindowFocusChanged(boolean hasFocus){
		try
		{
			ThirdSdkManager.onWindowFocusChanged(hasFocus);
		}
		catch (NoSuchMethodError e)
		{
		}
	}
	public static boolean onKeyUp(int keyCode, KeyEvent keyEvent){
        boolean bRet = false;
        try
        {
            bRet = ThirdSdkManager.onKeyUp(keyCode, keyEvent);
        }
        catch (NoSuchMethodError e)
        {
        }
        return bRet;
	}
    public static boolean onKeyDown(int keyCode, KeyEvent keyEvent){
        boolean bRet = false;
        try
        {
            bRet = ThirdSdkManager.onKeyDown(keyCode, keyEvent);
        }
        catch (NoSuchMethodError e)
        {
        }
        return bRet;
    }
	public static void onNewIntent(Intent intent){
		ThirdSdkManager.onNewIntent(intent);
	}
	public static void onActivityResult(int requestCode, int resultCode, Intent intent){
        // Only the gallery request is handled here. The result is still passed to ThirdSdkManager
        // below, whatever the request code.
        if (requestCode == RESULT_LOAD_IMAGE) {

            // A cancelled pick or a null intent skips the lookup entirely.
            if (Activity.RESULT_OK == resultCode && null != intent) {

                Uri selectedImage = intent.getData();
                // Queries only the DATA column, whose text is sent to Unity as SelectPictureCall.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = unityActivity.getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                // No cursor, no row, no DATA column or an unreadable value sends nothing to Unity.
                if (null != cursor) {
                    try {
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);
                        UnityPlayer.UnitySendMessage("SdkManagerRoot",
                                "SelectPictureCall", picturePath);
                    } catch (RuntimeException e) {
                    } finally {
                        // Closes the cursor both after success and after a caught error.
                        cursor.close();
                    }
                }
            }
        }
        // Runs after the picture handling, so the third-party SDK also sees the gallery result.
        ThirdSdkManager.onActivityResult(requestCode,resultCode,intent);
	}
	public static void onConfigurationChanged(Configuration config){
		ThirdSdkManager.onConfigurationChanged(config);
	}

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            ThirdSdkManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (NoSuchMethodError e) {
        }

    }

	//返回键的处理：第三方SDK未处理且设置了退出提示时，弹出退出确认框
	public static void OnBackProcess(){
        // The dialog appears only when the third-party SDK returns false and exitTxt is non-empty.
        // Otherwise this method does nothing more.
        if (!ThirdSdkManager.OnBackProcess()) {
            if (!exitTxt.isEmpty()) {
                unityActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(unityActivity);
                        builder.setMessage(exitTxt);
                        builder.setTitle(exitTitle);
                        // Confirming finishes the activity, requests a garbage collection and
                        // kills the current process by its pid. Cancelling only dismisses the
                        // dialog.
                        builder.setPositiveButton(exitSureButtonTxt, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                unityActivity.finish();
                                System.gc();
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });
                        builder.setNegativeButton(exitCancelButtonTxt, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                });
            }
        }
    }

    ///
    /// 以下代码将账号与支付相关调用转发给第三方SDK
    ///
    public static void LoginSuccess(){

        ThirdSdkManager.LoginSuccess();
    }
    public static void initSdk() {

        ThirdSdkManager.initSdk();
    }
    public static void login() {

        ThirdSdkManager.login();
    }
    public static void switchAccount() {
        ThirdSdkManager.switchAccount();
    }
    public static void logout() {

        ThirdSdkManager.logout();
    }

    public static void charge(float price, String extraChargeInfo) {

        // Price and extra info go unchanged to the third-party SDK. Any outcome is reported
        // through the SDK's own callbacks, not by a return value.
        ThirdSdkManager.charge(price, extraChargeInfo);
    }

    /**
     * 初始化分享。
     *
     * @param jsonData
     *
     * json数据格式{"initType"："","APPID" ："1","extData":"2"}
     * initType:分享平台
     * APPID:分享sdk的appId
     * extData:附加数据
     *
     */
    public static void initShare(String jsonData){

        try {
            Log.i("scfenxiang","sdkmanage initShare");
            // Each missing key raises a JSONException, which is printed and aborts the setup.
            // initType goes through Integer.parseInt, and getString also accepts a JSON number by
            // turning it into text.
            JSONObject jsonObj = new JSONObject(jsonData);
            String initType = jsonObj.getString("initType");
            String APPID = jsonObj.getString("APPID");
            String extData = jsonObj.getString("extData");
            SCShare.initShare(Integer.parseInt(initType), APPID,extData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 执行分享。
     *
     * @param jsonData
     *
     * json数据格式{"shareType" ： 0, "imgUrl":"","url":"","title":"","Content":"" ，"appName":"","wxShareType":""}
     * shareType：分享平台
     * imgUrl：分享的图片
     *  url：分享的URL地址
     *  title：分享的标题
     *  Content：具体描述的信息
     *  appName：应用程序的名称
     *  wxShareType：微信分享的方式
     *
     */

    public static void doShare(String jsonData){

        try {
            Log.i("scfenxiang","sdkmanage doShare");
            JSONObject jsonObj = new JSONObject(jsonData);
            String shareType = jsonObj.getString("shareType");
            String imgUrl = jsonObj.getString("imgUrl");
            String url = jsonObj.getString("url");
            String title = jsonObj.getString("title");
            String Content = jsonObj.getString("Content");
            String appName = jsonObj.getString("appName");
            String wxShareType = jsonObj.getString("wxShareType");
            Log.i("scfenxiang","imgUrl,"+imgUrl);
            // shareType and wxShareType both go through Integer.parseInt, so "shareType":0 is read
            // as the text 0 and becomes 0. All seven keys must be present, or a JSONException
            // stops the share before SCShare is called.
            SCShare.doShare(Integer.parseInt(shareType),imgUrl,url ,title,Content, appName, Integer.parseInt(wxShareType));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
