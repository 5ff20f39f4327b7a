/*
 * Abstract base for screens: onCreate sets the layout, registers the activity with ActivityUtils,
 * colours the status bar and loads the logged-in user id, then calls initView, initData and
 * initListener in that fixed order, so views exist before data loading and listeners run. userId
 * stays "0" while no account is logged in and is re-read on every resume. Pause hides the keyboard
 * and any progress dialog, and destroy also clears the loading view and unregisters the activity.
 */
package com.valvato.b2b.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.valvato.b2b.R;
import com.valvato.b2b.WelComeActivity;
import com.valvato.b2b.lib.statusbar.StatusBarUtils;
import com.valvato.b2b.lib.util.ActivityUtils;
import com.valvato.b2b.lib.util.AppPrefs;
import com.valvato.b2b.lib.util.CommonUtils;
import com.valvato.b2b.lib.widget.LoadingViewHelper;
import com.valvato.b2b.lib.widget.ProgressHelper;
import com.valvato.b2b.modle.others.dialog.AccountManager;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity {
    protected Context context;
    protected String userId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        // A layout id of 0 skips setContentView, so a subclass can build its own content in
        // initView instead.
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
        // The welcome screen keeps its own status bar, and every other screen is tinted with
        // status_color.
        if (!(context instanceof WelComeActivity))
            StatusBarUtils.setColor(this,
                    getResources().getColor(R.color.status_color));
    }

    @Override
    protected void onPause() {
        // A new View that is not attached to the window is passed as the target for hiding the
        // soft keyboard before the screen pauses.
        CommonUtils.hideKeyboard(BaseActivity.this, new View(BaseActivity.this));
        super.onPause();
        MobclickAgent.onPause(this);
        if (ProgressHelper.isShowing()) {
            ProgressHelper.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Login state is checked again on each resume because it can change while this screen is
        // in the background, and logging out resets userId to "0".
        if (AccountManager.getInstance().isLogin()) {
            userId = AppPrefs.getUid();
        } else {
            userId = "0";
        }
    }

    @Override
    protected void onDestroy() {
        // Progress and loading views tied to this activity are cleared before it leaves
        // ActivityUtils and the framework destroys it.
        ProgressHelper.dismiss();
        LoadingViewHelper.remove(this);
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
