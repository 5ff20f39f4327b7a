/*
 * Checks the account holder's update configuration and either offers an upgrade in a dialog or
 * ends the check, showing a toast only when isShowMsg is set. The dialog's upgrade button hands
 * the APK link and force flag to AppUpdater. Its cancel button exits the app only when the update
 * is forced, so a forced update leaves the user just two ways out.
 */
package com.valvato.b2b.modle.mine.controller;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.update.AppUpdater;
import com.valvato.b2b.lib.util.CommonUtils;
import com.valvato.b2b.lib.widget.DialogUtils;
import com.valvato.b2b.sys.AppContext;
import com.valvato.b2b.sys.bean.AccountHolder;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class AppUpdateChecker {

    /**
     * Used for the toasts, the string resources and the dialog, so it needs to be a Context that
     * can host a dialog.
     */
    private Context context;

    public AppUpdateChecker(Context context) {
        this.context = context;
    }

    /**
     * With isShowMsg false the only visible outcome is the upgrade dialog, and the failure and
     * up-to-date cases stay silent.
     */
    public void checkUpdate(boolean isShowMsg) {
        AccountHolder holder = AppContext.getInstance().getServInfoBean();
        final AccountHolder.LoginConfig config = holder == null ? null : holder.getLoginConfig();
        // A missing holder or update info counts as a failed check.
        if (config == null) {
            if (isShowMsg) {
                Toast.makeText(context, R.string.error_failed_check_upgrade, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // The dialog is shown only when isNewVersion() is true. Otherwise the check ends, with the
        // "newest version" toast if isShowMsg is set.
        if (config.isNewVersion()) {
            // setCancelable(false) on the returned dialog means it can't be dismissed without
            // pressing one of its buttons.
            DialogUtils.showAlert(context, config.getTitle(), config.getChange(), context.getString(R.string.upgrade), null, context.getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            // 开始升级
                            AppUpdater.show(context, config.getApkLink(), config.isForce());
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    }, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            // 按配置决定是否退出应用
                            if (config.isForce()) {
                                CommonUtils.exitApp();
                            }
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    })
                    .setCancelable(false);
        } else if (isShowMsg) {
            Toast.makeText(context, R.string.is_newest_version, Toast.LENGTH_SHORT).show();
        }
    }

    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
