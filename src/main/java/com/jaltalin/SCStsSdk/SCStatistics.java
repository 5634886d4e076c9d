/*
 * Sends statistics records to a statistics server as signed form POSTs. init stores the app id,
 * secret, host list and path, and reports the outcome to the delegate. submitStatistics builds the
 * body on the calling thread and hands it to one background thread, which tries each host in turn
 * until one answers HTTP 200 and then reports to the delegate. onResume and onPause pair up to
 * report the seconds spent in the foreground as an "online" record, and calls made before a
 * successful init are dropped.
 */
package com.jaltalin.SCStsSdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计SDK：把统计记录POST到统计服务器，主服务器失败时依次尝试备用服务器
 */
public class SCStatistics {
    private static final String TAG = "SCStatistics";
    private static SCStatistics s_instance = null;

    /**
     * With one worker thread, queued submissions are posted one after another in the order they
     * were made.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private boolean isInit = false;
    private String appId;
    private String secret;
    private String[] hosts;
    private String useInterface;
    private SCStsDelegate delegate;
    /**
     * Stays zero until onResume runs after a successful init, and onPause sends no online record
     * while it is zero.
     */
    private long resumeTime = 0;

    /**
     * Creates the one shared instance on the first call.
     */
    public static SCStatistics sharedInstance() {
        if (s_instance == null) {
            s_instance = new SCStatistics();
        }
        return s_instance;
    }

    public void init(Activity activity, String appId, String secret, String host, String otherHosts,
                     String useInterface, SCStsDelegate delegate) {
        this.delegate = delegate;
        // Init succeeds only when appId, secret and host are all non-empty; otherwise the earlier
        // values stay, but isInit is false and nothing is sent.
        isInit = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(secret) && !TextUtils.isEmpty(host);
        if (isInit) {
            this.appId = appId;
            this.secret = secret;
            // The main host comes first and the other hosts follow, e.g. "a.example" with
            // "b.example, c.example" gives ["a.example", " b.example", " c.example"]; the spaces
            // are trimmed when the URL is built.
            this.hosts = (TextUtils.isEmpty(otherHosts) ? host : host + "," + otherHosts).split(",");
            this.useInterface = useInterface == null ? "" : useInterface;
        }
        // Reports 0 on success and 1 when a required value is missing, so delegate must not be
        // null.
        delegate.SCStsInitResult(isInit ? 0 : 1);
    }

    public void submitStatistics(final String topic, final String message, final boolean isActive) {
        if (!isInit) {
            Log.i(TAG, "not initialised, dropped: " + topic);
            return;
        }
        // Unix time in seconds, used both as a form field and in the signature.
        final String time = String.valueOf(System.currentTimeMillis() / 1000);
        final String body = "appId=" + encode(appId) + "&topic=" + encode(topic) + "&message=" + encode(message)
                + "&active=" + (isActive ? 1 : 0) + "&time=" + time
                + "&sign=" + md5(appId + topic + message + time + secret);
        // The fields are copied into locals so that a later init does not change a request that is
        // already queued.
        final String[] targets = hosts;
        final String path = useInterface;
        final SCStsDelegate callback = delegate;
        sender.execute(new Runnable() {
            @Override
            public void run() {
                for (String host : targets) {
                    if (post("http://" + host.trim() + "/" + path, body)) {
                        callback.SCStsSendResult(1);
                        return;
                    }
                }
                // Reached only when every host threw or answered with a status other than 200.
                callback.SCStsSendResult(0);
            }
        });
    }

    public void onResume() {
        if (isInit) {
            resumeTime = System.currentTimeMillis();
        }
    }

    public void onPause() {
        if (isInit && resumeTime > 0) {
            // The message is whole seconds since the last onResume, e.g. 65400 ms gives "65";
            // resumeTime is not reset, so a second onPause with no onResume between measures from
            // the same start.
            submitStatistics("online", String.valueOf((System.currentTimeMillis() - resumeTime) / 1000), true);
        }
    }

    /**
     * Returns true only for status 200; any exception, including a 5-second connect or read
     * timeout, gives false so the caller tries the next host.
     */
    private static boolean post(String url, String body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = conn.getOutputStream();
            os.write(body.getBytes("UTF-8"));
            os.close();
            int code = conn.getResponseCode();
            conn.disconnect();
            Log.i(TAG, url + " answered " + code);
            return code == 200;
        } catch (Exception e) {
            Log.i(TAG, url + " failed: " + e);
            return false;
        }
    }

    private static String encode(String value) {
        try {
            // A null value becomes an empty string before form encoding.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // b & 0xff maps the signed byte to 0..255 so each byte gives exactly two hex
                // digits, e.g. -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
