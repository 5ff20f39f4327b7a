/*
 * Loads one page in a MyWebView with a title in the header. initView reads the "url" and "title"
 * extras and initData shows them. The header's left view calls onBackPressed, so it and the system
 * back key share one path.
 */
package com.valvato.b2b.modle.others.activity;

import android.view.View;

import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.lib.widget.HeadView;
import com.valvato.b2b.lib.widget.MyWebView;

/**
 * Shows the page of the "url" extra under the "title" extra. Back steps through the page history
 * first.
 */
public class WebActivity extends BaseActivity {

    private HeadView headView;
    private MyWebView webView;
    private String url;
    private String title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        headView = (HeadView) findViewById(R.id.view_title);
        webView = (MyWebView) findViewById(R.id.my_webview);
    }

    @Override
    protected void initData() {
        headView.setTextCenter(title);
        webView.loadUrl(url);
    }

    @Override
    protected void initListener() {
        headView.setOnClickLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Example: after following two links from the first page, the first press goes back one
        // page, the second returns to the start, and the third closes the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
