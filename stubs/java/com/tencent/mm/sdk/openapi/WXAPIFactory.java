// Stand-in for the WeChat SDK (a share service tied to its app, not rebuilt). It logs each request (tag "WXAPI") and
// hands it on only where the WeChat app (package com.tencent.mm) is installed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        Log.i("WXAPI", "createWXAPI appId=" + appId);
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public int getWXAppSupportAPI() {
                return isWXAppInstalled() ? 0x21020001 : 0;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                boolean installed = isWXAppInstalled();
                Log.i("WXAPI", "sendReq scene=" + req.scene + " transaction=" + req.transaction
                        + " title=" + req.message.title + " description=" + req.message.description
                        + " " + req.message.mediaObject + " thumb=" + (req.message.thumbData == null ? 0 : req.message.thumbData.length)
                        + " installed=" + installed);
                return installed;
            }
        };
    }
}
