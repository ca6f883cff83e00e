/*
 * Builds a full-screen WebView in code, with no layout file, and loads the address taken from the
 * launching intent's "url" extra as soon as the activity is created.
 */
package com.calravia.xosominhchinh;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page whose address DoVeSo hands over in the extra "url".
 */
public class Webview extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Keep the page and its links in this screen instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
