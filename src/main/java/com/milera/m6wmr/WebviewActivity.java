/*
 * Loads the url extra in a WebView with JavaScript enabled, under a coloured title bar with a back
 * arrow.
 */
package com.milera.m6wmr;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the web page its caller hands it ("url"). */
public class WebviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // A null title leaves the header text as the layout has it.
        initTitleBar(null);
        WebView page = (WebView) findViewById(R.id.wv_page);
        // A plain WebViewClient keeps link navigation inside this view rather than handing it to a
        // browser.
        page.setWebViewClient(new WebViewClient());
        page.getSettings().setJavaScriptEnabled(true);
        page.loadUrl(getIntent().getStringExtra("url"));
    }
}
