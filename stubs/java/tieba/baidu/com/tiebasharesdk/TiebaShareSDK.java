// Stand-in for the Tieba share SDK (a share service tied to its app, not rebuilt). It logs what it receives (tag "TiebaShareSDK")
// and answers the init callback with the result of the last init.
package tieba.baidu.com.tiebasharesdk;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import tieba.baidu.com.tiebasharesdk.data.ImgShareContent;

public class TiebaShareSDK {
    private static final InitResult lastInit = new InitResult();

    public static void init(Application application, Activity activity, String appId, String extData) {
        Log.i("TiebaShareSDK", "init appId=" + appId + " extData=" + extData);
        lastInit.isSuccess = !TextUtils.isEmpty(appId);
        lastInit.errmsg = lastInit.isSuccess ? null : "no appId";
    }

    public static void setIsDebug(boolean debug) {
        Log.i("TiebaShareSDK", "setIsDebug " + debug);
    }

    public static void setInitCallBack(InitCallBack callBack) {
        callBack.onInit(lastInit);
    }

    public static void shareContent(ImgShareContent content) {
        Log.i("TiebaShareSDK", "shareContent " + content);
    }
}
