/*
 * Handles login for the app: it sends the login request, reads the server's reply, stores the
 * returned token and its user id in AppPrefs, and hands the token to the HTTP layer through
 * AppContext. login posts with tag 1 and this object as the response callback, so replies come
 * back through onSuccess or onFailure and are reported to the LoginCallback given to setCallback.
 * The in-memory loggedIn flag is separate from the stored token, which hasValidToken checks on its
 * own. Everything shares one instance from getInstance.
 */
package com.valvato.b2b.modle.others.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.util.AppPrefs;
import com.valvato.b2b.lib.util.DebugLog;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.util.IntentUtil;
import com.valvato.b2b.modle.mine.activity.MineRegisterFirstActivity;
import com.valvato.b2b.modle.mine.callback.LoginCallback;
import com.valvato.b2b.sys.AppContext;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Singleton
 *
 */
public class AccountManager implements HttpUtil.ResponseCallback {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static AccountManager instance;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * Starts false in every process and changes only through setLoggedIn, whatever token is
     * stored.
     */
    private boolean loggedIn = false;

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    private LoginCallback callback;

    public boolean isLogin() {
        Log.d("AccountManager", "isLogin: " + loggedIn);
        return loggedIn;
    }

    /**
     * Only stores the token and its user id; setLoggedIn(true) is what hands it to the HTTP layer.
     */
    public void saveToken(String token) {
        AppPrefs.setLoginToken(token);
        // The token's "sub" is the user id the screens read as "uid" ("0" without a token).
        String uid = "0";
        try {
            // Decodes the part between the first and last dots as URL-safe Base64 JSON. For the
            // empty token that logout passes, lastIndexOf gives -1, so substring throws and uid
            // stays "0".
            uid = new JSONObject(new String(Base64.decode(token.substring(token.indexOf(".") + 1, token.lastIndexOf(".")), Base64.URL_SAFE))).optString("sub", "0");
        } catch (Exception e) {
        }
        AppPrefs.saveString("uid", uid);
    }

    /**
     * When true, the token is read back from AppPrefs, so saveToken has to run first. When false,
     * only AppContext's copy is cleared and the stored token stays.
     */
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        if (loggedIn) {
            DebugLog.logMessage("AccountManager", "token updated");
            AppContext.getInstance().setHttpToken(AppPrefs.getLoginToken());
        } else {
            AppContext.getInstance().setHttpToken(null);
        }
    }

    /**
     * Reads the payload of the stored token; it counts as valid while it
     * expires more than a day from now.
     */
    public boolean hasValidToken() {
        boolean result = false;
        String token = AppPrefs.getLoginToken();
        try {
            if (!TextUtils.isEmpty(token) && token.length() > 0) {
                String str = token.substring(token.indexOf(".") + 1, token.lastIndexOf("."));
                byte[] decode = Base64.decode(str.getBytes(), Base64.URL_SAFE);
                JSONObject jsonObject = new JSONObject(new String(decode));
                String myB2BUid = jsonObject.optString("sub");
                // exp is in seconds, so it is scaled to milliseconds for comparison with
                // currentTimeMillis. A missing exp reads as 0 and fails the check below.
                long exp = jsonObject.optLong("exp") * 1000;
                if (!TextUtils.isEmpty(myB2BUid)) {
                    DebugLog.log("myB2BUid:" + myB2BUid);
                    // A non-empty sub also sets the push alias, as a side effect of this check.
                    JPushInterface.setAlias(AppContext.getInstance(), myB2BUid, null);//设置别名
                }
                // The margin is one day, 86,400,000 ms: an expiry 36 hours away passes, and one 12
                // hours away does not. A token with no dot throws in substring and ends as false.
                if ((exp - System.currentTimeMillis()) > 1000 * 60 * 60 * 24) {
                    result = true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sent as loginType. login puts the secret under "password" for 1 and under "authcode" for any
     * other value.
     */
    public final int loginTypePassword = 1;
    public final int loginTypeAuthCode = 2;
    private final int defaultLoginType = loginTypePassword;

    @Override
    public void onSuccess(int requestType, Object object, String response) {
        switch (requestType) {
            case 1:
                handleLoginResponse(response, object);
                break;
        }
    }

    @Override
    public void onFailure(int requestType, Object object) {
        switch (requestType) {
            case 1:
                if (callback != null) {
                    callback.onLoginFailure(AppContext.getInstance().getString(R.string.error_login));
                }
                break;
        }
    }

    @Override
    public void onComplete(int requestType, Object object) {

    }

    private void handleLoginResponse(String response, Object object) {
        try {
            // The tag object is the phone number that login passed. It is saved as the account
            // mobile on success.
            String mobile = (String) object;
            JSONObject jsonAll = new JSONObject(response);
            String msg = jsonAll.optString("msg");
            int status = jsonAll.optInt("status");
            JSONObject data = jsonAll.optJSONObject("data");
            // Status 0 with a data object is a success. Status 2 fails and opens registration with
            // the phone filled in. Any other status fails with the server's msg.
            if (status == 0 && data != null) {
                String token = data.optString("token");
                MobclickAgent.onProfileSignIn(token);
                saveToken(token);
                setLoggedIn(true);
                if (!TextUtils.isEmpty(mobile)) {
                    AppPrefs.setMineMobile(mobile);
                }
                callback.onLoginSuccess(msg);
            } else if (status == 2) {
                setLoggedIn(false);
                callback.onLoginFailure(msg);
                openRegisterPage(true, mobile);
            } else if (status == 3) {
                setLoggedIn(false);
                callback.onLoginFailure(msg);
            } else {
                setLoggedIn(false);
                callback.onLoginFailure(msg);
            }
        } catch (Exception e) {
            // JSON that cannot be parsed ends here and is reported with the generic login error.
            e.printStackTrace();
            setLoggedIn(false);
            callback.onLoginFailure(AppContext.getInstance().getString(R.string.error_login));
        }
    }

    private void openRegisterPage(boolean isFail, String mobile) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_fail", isFail);
        if (isFail) {
            bundle.putString("username", mobile);
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the AppContext
        // instance, not from an Activity.
        AppContext.getInstance().startActivity(new Intent(AppContext.getInstance(), MineRegisterFirstActivity.class)
                .putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void login(Context app, String phone, String authCode, int loginType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", phone);
        params.put("loginType", loginType);
        if (loginType == loginTypePassword) {
            params.put("password", authCode);
        } else {
            params.put("authcode", authCode);
        }
        HttpUtil.postTaggedWithParams(1, phone,
                "user/login", params,
                this);
    }

    public void logout() {
        // Saving an empty token also resets uid to "0". The cart count and the analytics profile
        // are cleared along with it.
        saveToken("");
        setLoggedIn(false);
        AppContext.getInstance().setCartCount(0);
        MobclickAgent.onProfileSignOff();
        Log.d("devtag", "loginOut: " + System.currentTimeMillis());
    }
}
