/*
 * Shows a web page in a dialog over the current activity, or hands a URL to the system browser.
 * The dialog keeps the URL from its constructor, and setWebView must then be called with a WebView
 * to make it the content and load that URL.
 */
package com.jaltalin.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/**
 * 在游戏上层弹出的网页对话框；scOpenWebwiew用系统浏览器打开网页
 */
public class scWebwiew extends Dialog {
    private final String url;

    public scWebwiew(Activity activity, String url) {
        super(activity);
        this.url = url;
    }

    public void setWebView(WebView webView) {
        setContentView(webView);
        webView.loadUrl(url);
    }

    public static void scOpenWebwiew(Activity activity, String url) {
        // Uri.parse does not check the URL; startActivity throws ActivityNotFoundException when no
        // app handles it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
