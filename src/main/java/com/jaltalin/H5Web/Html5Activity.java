/*
 * Shows a web page full-screen in a WebView with JavaScript on. onCreate reads "url" and
 * "backClose" from the "bundle" extra, and onBackPressed either steps back through the page
 * history or finishes the activity.
 */
package com.jaltalin.H5Web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 自带的网页Activity：参数在extra "bundle"中(url, backClose)
 */
public class Html5Activity extends Activity {
    private WebView mWebView;
    private boolean mBackClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry the "bundle" extra; without it getBundleExtra returns null and the
        // next line throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mBackClose = bundle.getBoolean("backClose");
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 链接在本页面中打开
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        mWebView.loadUrl(bundle.getString("url"));
    }

    @Override
    public void onBackPressed() {
        // With backClose true the back key always closes the page, even when there is history to
        // go back to.
        if (!mBackClose && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
