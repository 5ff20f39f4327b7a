/*
 * Abstract base for activities with the same template as BaseActivity: onCreate sets an optional
 * layout, registers with ActivityUtils, tints the status bar, loads the user id when logged in,
 * then calls initView, initData and initListener in order. Unlike BaseActivity, it tints the
 * status bar on every screen, and its onPause leaves any progress dialog showing. Its onDestroy
 * also leaves the loading view in place. userId falls back to "0" for logged-out users and is
 * refreshed on each resume.
 */
package com.valvato.b2b.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.statusbar.StatusBarUtils;
import com.valvato.b2b.lib.util.ActivityUtils;
import com.valvato.b2b.lib.util.AppPrefs;
import com.valvato.b2b.lib.util.CommonUtils;
import com.valvato.b2b.lib.widget.ProgressHelper;
import com.valvato.b2b.modle.others.dialog.AccountManager;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragmentActivity extends AppCompatActivity {
    protected Context context;
    protected String userId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        // A layout id of 0 leaves the content view unset so a subclass can supply it in initView.
        if (0 != layoutId) {
            setContentView(layoutId);
        }
        ActivityUtils.addActivity(this);
        this.context = this;
        setStatusBar();
        if (AccountManager.getInstance().isLogin()) {
            userId = AppPrefs.getUid();
        }
        initView();
        initData();
        initListener();
    }

    protected void setStatusBar() {
        // There is no welcome-screen exception here, so subclasses that want another colour must
        // override this method.
        StatusBarUtils.setColor(this, getResources().getColor(R.color.status_color));
    }


    @Override
    protected void onPause() {
        CommonUtils.hideKeyboard(BaseFragmentActivity.this, new View(
                BaseFragmentActivity.this));
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Login state is read again on every resume, so a login or logout on another screen shows
        // up here.
        if (AccountManager.getInstance().isLogin()) {
            userId = AppPrefs.getUid();
        } else {
            userId = "0";
        }
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed and the activity is unregistered before the framework
        // tears it down.
        ProgressHelper.dismiss();
        ActivityUtils.removeActivity(this);
        super.onDestroy();
    }

    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }

    /**
     * 获取布局文件
     *
     * @return 布局文件
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化监听事件
     */
    protected abstract void initListener();
}
