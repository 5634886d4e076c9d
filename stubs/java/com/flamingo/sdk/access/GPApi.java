// Stand-in for the Guopan SDK (sign-in and billing service, not rebuilt). It logs what it receives
// (tag "GPApi") and answers at once on the caller's thread: init succeeds, login signs a user in,
// buy answers unpaid (4, the player did not pay), exit answers 1 (the player chose to leave).
// Only a test sets nextInitCode, nextLoginCode or nextPayCode: each serves one answer, then falls back.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.UUID;

public class GPApi {
    private static final String TAG = "GPApi";

    public Integer nextInitCode;
    public Integer nextLoginCode;
    public Integer nextPayCode;

    private int users = 0;
    private String uin;
    private String token;

    private static int take(Integer code, int fallback) {
        return code == null ? fallback : code;
    }

    public void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv obsv) {
        Log.i(TAG, "initSdk appId=" + appId + " appKey=" + appKey);
        int code = take(nextInitCode, 0);
        nextInitCode = null;
        obsv.onInitFinish(new GPSDKInitResult(code));
    }

    public void login(Context context, IGPUserObsv obsv) {
        Log.i(TAG, "login");
        signIn(uin == null, obsv);
    }

    public void reLogin(Context context, IGPUserObsv obsv) {
        Log.i(TAG, "reLogin");
        signIn(true, obsv);
    }

    private void signIn(boolean newUser, IGPUserObsv obsv) {
        int code = take(nextLoginCode, 0);
        nextLoginCode = null;
        if (code == 0 && newUser) {
            uin = String.valueOf(10000 + ++users);
            token = UUID.randomUUID().toString();
        }
        obsv.onFinish(new GPUserResult(code));
    }

    public void logout() {
        Log.i(TAG, "logout " + uin);
        uin = null;
        token = null;
    }

    public String getLoginUin() {
        return uin;
    }

    public String getLoginToken() {
        return token;
    }

    public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
        Log.i(TAG, "buy " + payment);
        int code = take(nextPayCode, 4);
        nextPayCode = null;
        obsv.onPayFinish(new GPPayResult(code));
    }

    public void createPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
        Log.i(TAG, "createPlayerInfo " + info);
        obsv.onUploadFinish(new GPUploadPlayerInfoResult(0));
    }

    public void exit(IGPExitObsv obsv) {
        Log.i(TAG, "exit");
        obsv.onExitFinish(new GPExitResult(1));
    }

    public void setLogOpen(boolean open) {
        Log.i(TAG, "setLogOpen " + open);
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onNewIntent(Activity activity) {
        Log.i(TAG, "onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
