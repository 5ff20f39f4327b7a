/*
 * Settings screen: two switches store push and push-sound preferences in AppPrefs and apply them
 * to JPush. The screen also shows the app version, starts an update check, clears caches and logs
 * out. Cache clearing runs on a worker thread and reports back through a message to the handler,
 * which dismisses the progress indicator and shows a toast. Logout, after confirmation, clears the
 * account through AccountManager, opens the login screen and finishes this activity and the main
 * activity. The HttpUtil callback methods are empty here.
 */
package com.valvato.b2b.modle.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;
import cn.jpush.android.api.JPushInterface;

import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.valvato.b2b.MainActivity;
import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.lib.util.ActivityUtils;
import com.valvato.b2b.lib.util.AppPrefs;
import com.valvato.b2b.lib.util.CommonUtils;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.widget.DialogUtils;
import com.valvato.b2b.lib.widget.HeadView;
import com.valvato.b2b.lib.widget.ProgressHelper;
import com.valvato.b2b.lib.widget.UISwitchButton;
import com.valvato.b2b.modle.mine.controller.AppUpdateChecker;
import com.valvato.b2b.modle.others.dialog.AccountManager;
import com.valvato.b2b.sys.AppContext;
import com.valvato.b2b.sys.consts.AppStorage;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class MineSettingActivity extends BaseActivity implements
        View.OnClickListener, HttpUtil.ResponseCallback, TraceFieldInterface {

    private HeadView headView;
    private UISwitchButton pushSwitch;
    private View updateLayout;
    private TextView versionText;
    private View clearCacheLayout;
    private Button logoutButton;
    private UISwitchButton pushVoiceSwitch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_setting;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        headView = (HeadView) findViewById(R.id.view_title);
        headView.setOnClickLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        headView.setTextCenter(getString(R.string.settings));

        pushSwitch = (UISwitchButton) findViewById(R.id.switch_push);
        pushVoiceSwitch = (UISwitchButton) findViewById(R.id.switch_push_voice);
        updateLayout = findViewById(R.id.layout_update);
        versionText = (TextView) findViewById(R.id.tv_version);
        clearCacheLayout = findViewById(R.id.layout_clear_cache);
        logoutButton = (Button) findViewById(R.id.btn_logout);

        // The version name is prefixed with "V", so "1.2.0" shows as "V1.2.0".
        versionText.setText("V" + AppContext.getInstance().getAPPVersionName());
    }

    @Override
    protected void initListener() {
        // The saved state is applied before the listeners are attached, so restoring it neither
        // re-saves the value nor calls JPush. When nothing is saved yet, both switches default to
        // on.
        pushSwitch.setChecked(AppPrefs.getBoolean("mine_push", true));
        pushVoiceSwitch.setChecked(AppPrefs.getBoolean("mine_push_voice", true));
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This key must match the one read in initListener, or the switch will not restore
                // its state next time.
                AppPrefs.saveBoolean("mine_push", isChecked);
                if (isChecked) {
                    JPushInterface.resumePush(getApplicationContext());
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                }
            }
        });
        pushVoiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The stored value only controls the switch; the sound behaviour comes from the
                // silence window set below.
                AppPrefs.saveBoolean("mine_push_voice", isChecked);
                // A one-minute silence window keeps sound on; the inverted window mutes almost all day.
                if (isChecked) {
                    // The arguments are start hour, start minute, end hour and end minute.
                    JPushInterface.setSilenceTime(getApplicationContext(), 23, 58, 23, 59);
                } else {
                    JPushInterface.setSilenceTime(getApplicationContext(), 23, 59, 23, 58);
                }
            }
        });

        updateLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.layout_update:
                // Each tap creates a new checker bound to this activity.
                new AppUpdateChecker(this).checkUpdate(true);
                break;
            case R.id.layout_clear_cache:
                confirmClearCache();
                break;
            case R.id.btn_logout:
                confirmLogout();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void confirmLogout() {
        DialogUtils.showAlert(this, null, getString(R.string.sure_logout_tip),
                getString(R.string.ok), null,
                getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // The account is cleared before the login screen starts, so that screen
                        // opens logged out.
                        AccountManager.getInstance().logout();
                        Intent intent = new Intent(MineSettingActivity.this, MineLoginActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                        // MineLoginActivity in the task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        // The main activity is finished explicitly so it does not stay behind the
                        // login screen. The null check covers the case where none is returned.
                        MainActivity mainActivity = ActivityUtils.getMainActivity();
                        if (mainActivity != null) {
                            mainActivity.finish();
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }, null, null
        );

    }

    /**
     * Shared by the sender on the worker thread and the handler's switch. As a final int with a
     * constant initializer, it can be used as a case label.
     */
    private final int clearCacheWhat = 1;

    private void confirmClearCache() {
        DialogUtils.showAlert(this, null, getString(R.string.sure_clear_cache),
                getString(R.string.ok), null,
                getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // Shown on the UI thread before the worker starts and dismissed only by
                        // the handler's message.
                        ProgressHelper.showMessageRes(MineSettingActivity.this, R.string.managing, true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Empties the Fresco image pipeline's caches.
                                ImagePipelineFactory.getInstance().getImagePipeline().clearCaches();
                                CommonUtils.deleteRecursively(AppStorage.cacheDir);
                                // Recreates the directory so that AppStorage.cacheDir exists again
                                // after the recursive delete.
                                AppStorage.cacheDir.mkdirs();
                                // The 2000 ms delay keeps the indicator up for two seconds after
                                // clearing ends, then the handler reports completion on the UI
                                // thread.
                                handler.sendEmptyMessageDelayed(clearCacheWhat, 2000);
                            }
                        }).start();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }, null, null
        );
    }

    @Override
    public void onSuccess(int requestId, Object tag, String response) {

    }

    @Override
    public void onFailure(int requestId, Object tag) {

    }

    @Override
    public void onComplete(int requestId, Object tag) {

    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * activity, the main thread. That lets handleMessage touch views and show toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case clearCacheWhat:
                    ProgressHelper.dismiss();
                    Toast.makeText(MineSettingActivity.this, R.string.cleared_cache, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending clear-cache message, so it does not dismiss or toast after the activity
        // is gone.
        handler.removeCallbacksAndMessages(null);
    }

    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // super.onCreate runs first, then tracing starts under the class name.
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
