// Stand-in for the QQ SDK (a share service tied to its app, not rebuilt). It logs each share (tag "Tencent") and
// answers at once: onError where the QQ app (package com.tencent.mobileqq) is not installed,
// else onComplete.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        Log.i("Tencent", "createInstance appId=" + appId);
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("shareToQQ", activity, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("shareToQzone", activity, params, listener);
    }

    private void share(String what, Activity activity, Bundle params, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError("QQ is not installed"));
            return;
        }
        Log.i("Tencent", what + " appId=" + appId + " " + params);
        listener.onComplete(params);
    }

    public void releaseResource() {
        Log.i("Tencent", "releaseResource appId=" + appId);
    }
}
