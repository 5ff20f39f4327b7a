/*
 * Handles JPush broadcasts by logging each action with a dump of its extras; only a tapped
 * notification leads to further work. For that case the title, alert text and JSON extra are read
 * from the bundle, and a b2burl link and title are taken from the extra. openNotificationTarget
 * then starts either a web page screen or a plain message screen. Registration, custom messages,
 * received notifications, rich push callbacks and connection changes are only logged.
 */
package com.valvato.b2b.sys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.others.activity.ShowPushMsgActivity;
import com.valvato.b2b.modle.others.activity.WebActivity;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class JpushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every branch below reads the extras bundle, so a broadcast without extras is dropped
        // before any logging.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + formatExtras(bundle));

        // The action string picks the branch; any action outside the listed JPush ones falls to
        // the final log line.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            // The alert text is what gets shown or searched for a link.
            String notificationTitle = getStringExtra(bundle, JPushInterface.EXTRA_NOTIFICATION_TITLE);
            String alert = getStringExtra(bundle, JPushInterface.EXTRA_ALERT);
            String extra = getStringExtra(bundle, JPushInterface.EXTRA_EXTRA);
            String url = null;
            String webTitle = null;
            // If the extra is null or not valid JSON, the first parse throws and is caught,
            // leaving url and webTitle both null so the link can only come from the alert text.
            try {
                // optString with an empty default turns a missing key into an empty string, which
                // openNotificationTarget treats the same as null.
                url = NBSJSONObjectInstrumentation.init(extra).optString("b2burl", "");
                webTitle = NBSJSONObjectInstrumentation.init(extra).optString("title", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d(TAG, "[MyReceiver] 用户点击打开了通知 msg:" + notificationTitle);
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知 title:" + alert);
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知 url:" + url);
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知 webTitle:" + webTitle);

            //打开自定义的Activity
            openNotificationTarget(context, notificationTitle, alert, url, webTitle);

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // The connected flag reads as false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 按 key 取出 bundle 中的字符串
    private static String getStringExtra(Bundle bundle, String extra) {
        String result = null;
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            if (keys != null) {
                for (String key : keys) {
                    if (key.equals(extra)) {
                        result = bundle.getString(key);
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Does nothing when the alert is empty, so a tapped notification without alert text opens no
     * screen even if the extra carried a b2burl link.
     */
    private void openNotificationTarget(Context context, String notificationTitle, String alert, String url, String webTitle) {
        if (!TextUtils.isEmpty(alert)) {
            // 没有 url 时从 alert 的 [] 中提取
            if (TextUtils.isEmpty(url)) {
                try {
                    // The link is the text between the first '[' and the first ']': for "Go
                    // [http-page] now", '[' is at 3 and ']' at 13, so substring(4, 13) gives
                    // "http-page".
                    if (alert.contains("[") && alert.contains("]")) {
                        url = alert.substring(alert.indexOf("[") + 1, alert.indexOf("]"));
                        // Case is ignored, so bracket text starting with HTTP is kept; any other
                        // bracket text is dropped and the alert is shown as plain text.
                        if (!url.toLowerCase().startsWith("http")) {
                            url = null;
                        }


                    }
                } catch (Exception e) {
                    // A ']' placed before the first '[' makes substring throw; url is then left
                    // empty and the plain message screen opens.
                    e.printStackTrace();
                }
            }

            if (TextUtils.isEmpty(url)) {
                // The screen is started from a receiver through the application context, so
                // FLAG_ACTIVITY_NEW_TASK is required; CLEAR_TOP removes activities above an
                // existing instance of the screen.
                Intent intent = new Intent(context.getApplicationContext(), ShowPushMsgActivity.class);
                intent.putExtra("content", alert);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context.getApplicationContext(), WebActivity.class);
                intent.putExtra("url", url);
                // Without a title from the extra, the page is titled with the app name.
                intent.putExtra("title", TextUtils.isEmpty(webTitle) ? context.getString(R.string.app_name) : webTitle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        }
    }

    // 打印所有的 intent extra 数据
    private static String formatExtras(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each extra key becomes one line, with typed getters for the int notification ID and the
        // boolean connection flag, since getString would give null for them.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra string is logged and skipped, adding no line.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = NBSJSONObjectInstrumentation.init(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();
                    // A JSON extra expands into one line per JSON key, each tagged with the
                    // extra's key name; for example, {"a":1,"b":"x"} gives the lines [a - 1] and
                    // [b - x].
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON adds no lines for the extra, but the remaining keys are still
                    // formatted.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
