/*
 * Fetches the server configuration and builds an AccountHolder from it: API and image hosts,
 * update details and feature flags. loadServerInfo stores the activity and callback in static
 * fields, which the failure path, the retry dialog and parseServerInfo all read, so it must run
 * before parseServerInfo is called directly. A successful parse publishes the holder, sets the API
 * base URL, may request a hotfix patch and calls the callback. A failed request or a parse that
 * throws shows a dialog offering retry or quit.
 */
package com.valvato.b2b.sys.init;

import android.app.Activity;
import android.view.View;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.hotfix.HotFixManager;
import com.valvato.b2b.lib.util.CommonUtils;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.widget.DialogUtils;
import com.valvato.b2b.sys.AppContext;
import com.valvato.b2b.sys.bean.AccountHolder;
import com.valvato.b2b.sys.consts.ApiUrls;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class ServerInfoLoader {
    /**
     * These fields are static, so each load replaces the activity and callback that a later retry
     * or parse will use.
     */
    private static Activity activity;
    private static ServerInfoCallback callback;

    public static void loadServerInfo(Activity activity, ServerInfoCallback callback) {
        ServerInfoLoader.activity = activity;
        ServerInfoLoader.callback = callback;
        // Request code 0 is not checked by the handler, and onComplete does nothing.
        HttpUtil.get(0, "server/info", new HttpUtil.ResponseCallback() {
            @Override
            public void onSuccess(int what, Object tag, String jsonString) {
                parseServerInfo(jsonString);
            }

            @Override
            public void onFailure(int what, Object tag) {
                showRetryDialog();
            }

            @Override
            public void onComplete(int what, Object tag) {

            }
        });
    }

    // 显示重试
    private static void showRetryDialog() {
        // No dialog is shown once the activity is finishing.
        if (!activity.isFinishing()) {
            // The dialog cannot be cancelled, so the user must pick retry, which reruns
            // loadServerInfo with the stored activity and callback, or quit, which exits the app.
            DialogUtils.showAlert(activity,
                    null, activity.getString(R.string.request_failed),
                    activity.getString(R.string.retry), null, activity.getString(R.string.quit),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            loadServerInfo(activity, callback);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    }, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            CommonUtils.exitApp();
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    }).setCancelable(false);
        }
    }

    public static boolean parseServerInfo(String jsonString) {
        boolean success = false;
        AccountHolder info = null;
        try {
            // If data, hosts, update or any of the three host entries is missing, a call on null
            // throws; the catch then leaves info null and the retry dialog appears.
            JSONObject jsonHead = NBSJSONObjectInstrumentation.init(jsonString);

            JSONObject data = jsonHead.optJSONObject("data");

            JSONObject hosts = data.optJSONObject("hosts");

            JSONObject update = data.optJSONObject("update");

            JSONObject settings = data.optJSONObject("settings");

            //解析api地址
            JSONObject api = hosts.optJSONObject("api");
            //解析图片路径
            JSONObject img = hosts.optJSONObject("img-base");
            //解析图片处理路径
            JSONObject imgProcess = hosts.optJSONObject("img-process");

            // An https value of 0, or a missing one, picks http; any other value picks https.
            String apiUrl = api.optInt("https") == 0 ? ("http://" + api.optString("domain")) : ("https://" + api.optString("domain"));
            JSONArray imgArray = img.optJSONArray("domain");
            // One image host is picked at random per load: with three domains, Math.random()
            // returning 0.7 gives 2.1, which truncates to index 2.
            String imgUrl = imgArray.optString((int) (Math.random() * imgArray.length()));
            imgUrl = img.optInt("https") == 0 ? ("http://" + imgUrl) : ("https://" + imgUrl);
            String imgProcessUrl = imgProcess.optInt("https") == 0 ? ("http://" + imgProcess.optString("domain")) : ("https://" + imgProcess.optString("domain"));

            // The update flags are true only for the exact value 1.
            boolean newVersion = update.optInt("newVersion") == 1;
            String title = update.optString("title");
            String change = update.optString("change");
            String ardPackLink = update.optString("ardPackLink");
            boolean isForce = update.optInt("isForce") == 1;
            info = new AccountHolder();
            AccountHolder.ContactInfo contactInfo = info.new ContactInfo();
            AccountHolder.LoginConfig loginConfig = info.new LoginConfig();

            contactInfo.setApiUrl(apiUrl);
            contactInfo.setImageUrl(imgUrl);
            contactInfo.setImageProcessUrl(imgProcessUrl);

            loginConfig.setNewVersion(newVersion);
            loginConfig.setTitle(title);
            loginConfig.setChange(change);
            loginConfig.setApkLink(ardPackLink);
            loginConfig.setForce(isForce);

            AccountHolder.NotifyFlags notify = info.new NotifyFlags();
            if (settings != null) {
                // Without settings, the flags keep their NotifyFlags starting values; with
                // settings, a missing key defaults to 1 and turns the flag on.
                notify.setHotFix(settings.optInt("hotFix", 1) == 1); // 默认打开
                notify.setUseMaa(settings.optInt("useMaa", 1) == 1);
            }

            info.setContactInfo(contactInfo);
            info.setLoginConfig(loginConfig);
            info.setNotifyFlags(notify);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (info == null) {
            showRetryDialog();
        } else {
            // The holder is stored and the base URL updated before the callback runs, so the
            // callback sees the new configuration.
            AppContext.getInstance().setServInfoBean(info);
            ApiUrls.setBaseUrl(info.getContactInfo().getApiUrl());
            // settings.hotFix asks the API root just set for a patch.
            if (info.getNotifyFlags().isHotFix()) {
                HotFixManager.getInstance().requestPatchInfo();
            }
            // The callback is skipped when the activity is finishing, but the configuration has
            // still been applied.
            if (!activity.isFinishing() && callback != null) {
                callback.onLoaded();
            }
            success = true;
        }
        // The result goes only to direct callers; the request callback ignores it.
        return success;
    }

    public interface ServerInfoCallback {
        void onLoaded();
    }
}
