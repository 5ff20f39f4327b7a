/*
 * Runs the login screen, where a ViewPager filled by LoginPagerAdapter holds two login pages. The
 * header's right text switches between the pages, and onPageSelected keeps the centre title and
 * right text matched to the page on screen. initListener registers this activity as the
 * AccountManager callback, so login results come back through onLoginSuccess or onLoginFailure,
 * which both dismiss the progress dialog. The back key is always consumed: one press shows a
 * toast, and a second press within two seconds exits the app. The lifecycle overrides at the end
 * report start, post-create, post-resume and stop events to the NBS tracing engine and state
 * monitor.
 */
package com.valvato.b2b.modle.mine.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.valvato.b2b.MainActivity;
import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.lib.util.CommonUtils;
import com.valvato.b2b.lib.util.IntentUtil;
import com.valvato.b2b.lib.widget.DraweeView;
import com.valvato.b2b.lib.widget.HeadView;
import com.valvato.b2b.lib.widget.ProgressHelper;
import com.valvato.b2b.modle.cart.manager.AddCartController;
import com.valvato.b2b.modle.mine.adapter.LoginPagerAdapter;
import com.valvato.b2b.modle.mine.callback.LoginCallback;
import com.valvato.b2b.modle.mine.controller.LoginPageView;
import com.valvato.b2b.modle.others.dialog.AccountManager;
import com.valvato.b2b.sys.AppContext;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * Mine Login Activity (account / SMS login pages)
 */
@NBSInstrumented
public class MineLoginActivity extends BaseActivity implements ViewPager.OnPageChangeListener,LoginCallback, TraceFieldInterface {

    private LoginPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private HeadView headView;

    /**
     * Time of the last back press that showed the quit toast, in epoch milliseconds; starting at 0
     * makes the first press always show the toast.
     */
    private long lastBackPressTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_login;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // headView and viewPager are first assigned in initViews, and both initListener and
        // onDestroy dereference them, so this must run before those.
        DraweeView dvBackground = (DraweeView) findViewById(R.id.dv_background);
        dvBackground.setImageResource(R.drawable.logo);
        initViews();
    }

    private void initViews() {
        headView = (HeadView) findViewById(R.id.headview);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Page 0 is the starting page, so the header starts with page 0's texts, the same ones
        // onPageSelected sets for position 0.
        headView.hideLeftView();
        headView.setTextCenter(R.string.mine_login_account_str);
        headView.setTextRight(R.string.mms_login);
        pagerAdapter = new LoginPagerAdapter(this);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
    }
    public void switchPage(int position){
        // The scroll is animated; onPageSelected then swaps the header texts.
        viewPager.setCurrentItem(position, true);
    }

    @Override
    protected void initListener() {
        // The singleton hands login results back to this activity through the LoginCallback
        // methods.
        AccountManager.getInstance().setCallback(this);
        headView.setOnClickRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The right text swaps between the two pages; any other index does nothing.
                switch (viewPager.getCurrentItem()){
                    case 0:
                        switchPage(1);
                        break;
                    case 1:
                        switchPage(0);
                        break;
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Example: a press at t=10000 shows the toast and stores 10000; a press at 11500 gives
        // 1500 <= 2000 and exits; a press at 12500 instead gives 2500 > 2000 and shows the toast
        // again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    Toast.makeText(this, R.string.back_to_quit, Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                   CommonUtils.exitApp();
                }
            }
            // Every back event is reported as handled, including key-up and repeats, so the
            // default back handling never closes this screen.
            handled=true;
        }else{
            handled= super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getSecondPage can return null when that page was never built, so release is only called
        // on a page that exists.
        LoginPageView secondPage = pagerAdapter.getSecondPage();
        if (secondPage != null) {
            secondPage.release();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        NBSEventTraceEngine.onPageSelectedEnter(position, this);
        // Position 0 shows the account title and offers SMS login on the right; position 1 shows
        // the reverse.
        switch (position) {
            case 0:
                headView.setTextCenter(R.string.mine_login_account_str);
                headView.setTextRight(R.string.mms_login);
                break;
            case 1:
                headView.setTextCenter(R.string.mms_login);
                headView.setTextRight(R.string.mine_login_account_str);
                break;
        }
        NBSEventTraceEngine.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onLoginSuccess(String content) {
        // Order of steps: dismiss the progress dialog, open MainActivity, toast success, refresh
        // the cart total, show any extra server message, then close the login screen.
        ProgressHelper.dismiss();
        IntentUtil.startActivity(MineLoginActivity.this, MainActivity.class,true);
        Toast.makeText(MineLoginActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
        new AddCartController(AppContext.getInstance()).refreshCartTotal();
        if (!TextUtils.isEmpty(content)) {
            Toast.makeText(MineLoginActivity.this, content, Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    public void onLoginFailure(String content) {
        // Concatenating with "" turns a null message into the text "null" rather than passing null
        // to makeText.
        Toast.makeText(getApplicationContext(),""+content,Toast.LENGTH_SHORT).show();
        ProgressHelper.dismiss();
    }

    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // These overrides only add tracing and state-monitor calls around the normal lifecycle
        // methods.
        super.onCreate(bundle);
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
