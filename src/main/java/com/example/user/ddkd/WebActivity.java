/*
 * Shows the "title" extra in the title bar, loads the "url" extra in a WebView, and closes through
 * AppManager when back is tapped.
 */
package com.example.user.ddkd;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows a web page: extra "title" in the title bar, extra "url" in the WebView.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_web);
        ((TextView) findViewById(R.id.web_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.tv_head_fanghui).setOnClickListener(this);
        WebView webView = (WebView) findViewById(R.id.web_view);
        // A plain WebViewClient keeps clicked links loading inside this WebView rather than
        // handing them to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        AppManager.getInstance().finishActivity(this);
    }
}
