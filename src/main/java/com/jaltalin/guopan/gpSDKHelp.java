/*
 * Wraps one game SDK's startup for an Activity. init stores the Activity and uses reflection to
 * set a static flag in the SDK's config class; initSDK then starts SDK initialization with APP_ID
 * and APP_KEY, and the observer handles the result. Success is forwarded to ThirdSdkManager and
 * recorded in IsInitSuc, while network and config errors show a toast and call initSDK again. The
 * toast and waiting-dialog helpers post their work to the stored Activity's UI thread, so init
 * must run before any of them.
 */
package com.jaltalin.guopan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.jaltalin.thirdsdk.ThirdSdkManager;

import java.lang.reflect.Field;

public class gpSDKHelp {
    public static final String LOG_TAG = "gpSDKHelp";
    private static gpSDKHelp s_instance = null;
    protected Activity gameActivity = null;
    protected ProgressDialog mAutoLoginWaitingDlg;

    public String APP_ID="";//游戏ID
    public String APP_KEY="";//游戏KEY
    public boolean IsInitSuc = false;

    /**
     * Lazily creates one shared instance, and the observer and initSDK read their state through
     * it.
     */
    public static gpSDKHelp sharedInstance(){
        if (s_instance == null) {
            s_instance = new gpSDKHelp();
        }
        return s_instance;
    }

    public void init(Activity activity){
        this.gameActivity = activity;
        try {
            // The SDK class is looked up by name, so a missing class or field only prints a stack
            // trace, and the Activity stored above is kept.
            final Class clazz = Class.forName("com.flamingo.sdk.config.CheckList");
            final Field url = clazz.getField("isUrlTest");
            url.setAccessible(true);
            url.set(null, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void initSDK(){
        // Once a success result has set IsInitSuc, later calls do nothing; APP_ID and APP_KEY must
        // be assigned before the first call.
        if(!IsInitSuc){
            GPApiFactory.getGPApi().initSdk(this.gameActivity,
                    gpSDKHelp.sharedInstance().APP_ID,
                    gpSDKHelp.sharedInstance().APP_KEY, mSdkInitObsv);
        }
    }

    public void showToastTips(final String tips) {
        this.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(gameActivity, tips, Toast.LENGTH_LONG).show();
            }
        });
    }

    public  void startWaiting(){
        this.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "startWaiting");
                // Because this runs on the UI thread, runOnUiThread inside stopWaiting runs the
                // dismiss at once, so any earlier dialog is closed before its reference is
                // replaced.
                stopWaiting();
                mAutoLoginWaitingDlg = new ProgressDialog(gameActivity);


                mAutoLoginWaitingDlg.setTitle("登录中...");
                mAutoLoginWaitingDlg.show();
            }
        });

    }

    public  void stopWaiting(){
        this.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "stopWaiting");
                if (mAutoLoginWaitingDlg != null) {
                    if (mAutoLoginWaitingDlg.isShowing()) {
                        mAutoLoginWaitingDlg.dismiss();
                    }
                }
            }
        });

    }




    IGPSDKInitObsv mSdkInitObsv = new IGPSDKInitObsv() {
        @Override
        public void onInitFinish(GPSDKInitResult initResult) {
            // Codes 1 and 2 call initSDK again after each failure, with no attempt limit; code 3
            // and any unlisted code leave IsInitSuc false.
            switch (initResult.mInitErrCode) {
                // 初始化成功
                case 0:
                     ThirdSdkManager.onInitResult(0);
                     IsInitSuc = true;
                    break;
                // 网络错误
                case 1:
                    sharedInstance().showToastTips("初始化网络错误, 正在重试");
                    initSDK();
                    break;
                // 配置错误
                case 2:
                    sharedInstance().showToastTips("初始化配置错误, 正在重试");
                    initSDK();
                    break;
                // 需要更新
                case 3:
                    sharedInstance().showToastTips("游戏需要更新");
                    break;
            }
        }
    };



}
