/*
 * startActivity copies a jump's URL into the "url" extra. initViews enables JavaScript and keeps
 * navigation inside the WebView with a plain WebViewClient. A WebChromeClient copies each received
 * page title into the title bar, and then the URL is loaded.
 */
package com.quatalio.emulator.ui;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quatalio.emulator.BaseActivity;
import com.quatalio.emulator.R;
import com.quatalio.emulator.bean.HomePageParcel;

/**
 * Web page of a jump of type 2: loads its URL (extra "url") inside the app, the page title in the
 * title bar.
 */
public class WebviewActivity extends BaseActivity {

    public static void startActivity(Context context, HomePageParcel.JumpEntity jump) {
        context.startActivity(new Intent(context, WebviewActivity.class).putExtra("url", jump.getUrl()));
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_webview;
    }

    @Override
    public void initViews() {
        final TextView title = (TextView) findViewById(R.id.title_type);
        findViewById(R.id.back).setOnClickListener(v -> back());
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, clicked links would be handed to an external browser; the
        // default one loads them in place.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String text) {
                title.setText(text);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
