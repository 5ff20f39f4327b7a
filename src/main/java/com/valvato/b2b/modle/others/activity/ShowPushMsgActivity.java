/*
 * Displays one push message: the header shows the app name, the body shows the "content" extra,
 * and the header's left view closes the screen.
 */
package com.valvato.b2b.modle.others.activity;

import android.view.View;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.lib.widget.HeadView;

/**
 * Shows the text of a push message (the "content" extra).
 */
public class ShowPushMsgActivity extends BaseActivity {

    private HeadView headView;
    private TextView contentText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_push_msg;
    }

    @Override
    protected void initView() {
        headView = (HeadView) findViewById(R.id.view_title);
        contentText = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected void initData() {
        headView.setTextCenter(R.string.app_name);
        // A missing extra gives null, which a TextView shows as empty text.
        contentText.setText(getIntent().getStringExtra("content"));
    }

    @Override
    protected void initListener() {
        headView.setOnClickLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
