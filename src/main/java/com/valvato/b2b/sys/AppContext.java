/*
 * Sets up process-wide services at startup and holds shared state for the rest of the app.
 * attachBaseContext runs first: it records the static instance and context, loads a Nuwa hot-fix
 * patch and installs MultiDex. onCreate then sets the HTTP headers, registers activity lifecycle
 * tracking, starts BackgroundService, and initialises preferences, image loading, push, payment,
 * login state, the address tree, location and InitManager, in that order. Other code reads and
 * writes the cart count, location, account holder and Authorization header through the instance.
 */
package com.valvato.b2b.sys;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Nuwa;
import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.valvato.b2b.MainActivity;
import com.valvato.b2b.lib.hotfix.HotFixManager;
import com.valvato.b2b.lib.util.ActivityUtils;
import com.valvato.b2b.lib.util.AppPrefs;
import com.valvato.b2b.lib.util.CrashHandler;
import com.valvato.b2b.lib.util.DebugLog;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.util.LocationManager;
import com.valvato.b2b.lib.util.MapUrlHelper;
import com.valvato.b2b.lib.widget.fresco.FrescoInitializer;
import com.valvato.b2b.modle.mine.activity.MineLoginActivity;
import com.valvato.b2b.modle.mine.controller.AddressFormatter;
import com.valvato.b2b.modle.others.dialog.AccountManager;
import com.valvato.b2b.sys.bean.AccountHolder;
import com.valvato.b2b.sys.consts.AppStorage;
import com.valvato.b2b.sys.init.InitManager;
import com.mato.sdk.proxy.Proxy;
import com.dorrafen.superpayment.SuperPaymentPlugin;

public class AppContext extends Application {

    /**
     * Set to this in attachBaseContext, which runs before onCreate, so InitManager receives a
     * non-null context.
     */
    private Context context;
    private BDLocation location;
    private static AppContext instance;
    private int cartCount;
    private AccountHolder servInfoBean;
    /**
     * Each is true while a MineLoginActivity or MainActivity instance exists, as tracked by the
     * lifecycle callbacks.
     */
    private boolean isLoginInited, isMainInited;

    @Override
    public void onCreate() {
        super.onCreate();
        Proxy.start(this);

        CrashHandler.getInstance().register();
        setHttpHeader();

        // Registered early so that activity counting covers every activity started after this
        // point.
        checkAppBackground();

        startService(new Intent(this, BackgroundService.class));

        // AppPrefs is initialised before initJpush, setIsLogin and setAddrTree, each of which
        // reads preferences.
        AppPrefs.init(this);
        FrescoInitializer.initialize(this);
        initJpush();
        initYiji();
        setIsLogin();
        setAddrTree();
        LocationManager.getInstance().init(this);
        InitManager.getInstance(context).initData();
    }

    /**
     * True while either the login screen or the main screen exists.
     */
    public boolean isInited() {
        return isLoginInited || isMainInited;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // instance and context are assigned before anything else, so a getInstance call made
        // during startup returns this object.
        instance = this;
        context = this;
        super.attachBaseContext(base);
        // Any failure to initialise or load the patch is caught, and startup continues without it.
        try {
            // 热修复代码初始化代码
            Nuwa.init(this);
            Nuwa.loadPatch(this, HotFixManager.getInstance().getPatchFile().getAbsolutePath());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        MultiDex.install(this);
    }

    public int getCartCount() {
        return cartCount;
    }

    /**
     * Stores the count and passes it to MainActivity.updateCartCount when that activity exists;
     * otherwise the count is only stored.
     */
    public void setCartCount(int cartCount) {
        this.cartCount = cartCount;
        MainActivity at = ActivityUtils.getMainActivity();
        if (at != null) {
            at.updateCartCount(cartCount);
        }
    }

    /**
     * 初始化地址树
     */
    private void setAddrTree() {
        // The cached city list is parsed only when one is present.
        if (!TextUtils.isEmpty(AppPrefs.getCitys())) {
            AddressFormatter.format(AppPrefs.getCitys());
        }
    }

    /**
     * 判断用户是否登陆
     */
    private void setIsLogin() {
        // Login state is taken from whether a valid stored token exists.
        AccountManager.getInstance().setLoggedIn(AccountManager.getInstance().hasValidToken());
    }

    public static AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
            instance.onCreate();
        }
        return instance;
    }

    private void setHttpHeader() {
        // User-Agent takes the form "<encoded model>; Android <release>; rv:<versionName>", and
        // Via is "android <versionName> <versionCode>"; the model name is passed through
        // MapUrlHelper's encode.
        String ua = MapUrlHelper.getInstance().encode(Build.MODEL) +
                "; Android " + Build.VERSION.RELEASE + "; rv:" + getAPPVersionName();
        String via = "android " + getAPPVersionName() + " " + getVersionCode();
        HttpUtil.setHeader("User-Agent", ua);
        HttpUtil.addHeader("Via", via);
        DebugLog.log("setHttpHeader User-Agent:" + ua);
        DebugLog.log("setHttpHeader Via:" + via);
    }

    public BDLocation getLocation() {
        return location;
    }

    public void setLocation(BDLocation location) {
        this.location = location;
    }

    public void setHttpToken(String content) {
        // An empty or null token sets Authorization to an empty string; otherwise the token gets a
        // "Bearer " prefix. The log line masks the token.
        if (TextUtils.isEmpty(content)) {
            content = "";
        } else {
            content = "Bearer " + content;
        }
        DebugLog.log("setHttpHeader Authorization:" + (TextUtils.isEmpty(content) ? "" : "Bearer ***"));
        HttpUtil.addHeader("Authorization", content);
    }

    public AccountHolder getServInfoBean() {
        return servInfoBean;
    }

    public void setServInfoBean(AccountHolder servInfoBean) {
        this.servInfoBean = servInfoBean;
    }

    /**
     * 获取当前程序的版本名
     */
    public String getAPPVersionName() {
        String versionName;
        try {
            //获取软件版本号，
            versionName = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to "1.0" when the package lookup fails, so the headers always get a
            // version.
            versionName = "1.0";
        }
        return versionName;
    }

    /**
     * 获取当前程序的版本号
     */
    public int getVersionCode() {
        int versionCode;
        try {
            //获取软件版本号，
            versionCode = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to 1 when the package lookup fails.
            versionCode = 1;
        }
        return versionCode;
    }

    /**
     * 初始化极光
     */
    private void initJpush() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(getApplicationContext());

        // Push is on by default; setting the "mine_push" preference to false stops delivery.
        if (AppPrefs.getBoolean("mine_push", true)) {
            JPushInterface.resumePush(getApplicationContext());
        } else {
            JPushInterface.stopPush(getApplicationContext());
        }

        // With voice on, the silence window is 23:58 to 23:59, only one minute. With voice off,
        // the window runs from 23:59 to 23:58, wrapping past midnight to cover all but one minute
        // of the day.
        if (AppPrefs.getBoolean("mine_push_voice", true)) {
            JPushInterface.setSilenceTime(getApplicationContext(), 23, 58, 23, 59);
        } else {
            JPushInterface.setSilenceTime(getApplicationContext(), 23, 59, 23, 58);
        }
    }

    /**
     * 初始化支付插件
     */
    private void initYiji() {
        // Uses the "release" environment, with the key and secret held in AppStorage.
        SuperPaymentPlugin.init(this, "release", AppStorage.appKey, AppStorage.appSecret);
    }

    /**
     * Number of activities started but not yet stopped; isForeground is true while it is above
     * zero.
     */
    private int activityCount;
    private boolean isForeground;

    private void checkAppBackground() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof MineLoginActivity) {
                    isLoginInited = true;
                }
                if (activity instanceof MainActivity) {
                    isMainInited = true;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The counter goes up on each start and down on each stop; e.g. two starts and one
                // stop leave 1, so the app still counts as foreground.
                activityCount++;
                if (activityCount != 0) {
                    isForeground = true;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
                if (activityCount == 0) {
                    isForeground = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared on destroy, so isInited turns false once both screens are gone.
                if (activity instanceof MineLoginActivity) {
                    isLoginInited = false;
                }
                if (activity instanceof MainActivity) {
                    isMainInited = false;
                }
            }
        });
    }
}
