/*
 * Startup screen that waits for ServerInfoLoader to report completion before it navigates
 * anywhere. initData passes this activity and a callback to the loader, and onLoaded picks the
 * next screen from the login state held by AccountManager.
 */
package com.valvato.b2b;

import android.content.Intent;

import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.modle.mine.activity.MineLoginActivity;
import com.valvato.b2b.modle.others.dialog.AccountManager;
import com.valvato.b2b.sys.init.ServerInfoLoader;

/**
 * Launcher: loads server/info (API host, update offer), then opens the main screen when logged
 * in, else the login screen. A failed load offers retry or quit.
 */
public class WelComeActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        ServerInfoLoader.loadServerInfo(this, new ServerInfoLoader.ServerInfoCallback() {
            @Override
            public void onLoaded() {
                Class<?> next = AccountManager.getInstance().isLogin() ? MainActivity.class : MineLoginActivity.class;
                startActivity(new Intent(WelComeActivity.this, next));
                // finish drops this screen from the back stack, so Back from the next screen
                // leaves the app instead of returning here.
                finish();
            }
        });
    }

    @Override
    protected void initListener() {
    }
}
