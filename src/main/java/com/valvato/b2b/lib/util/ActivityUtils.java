/*
 * Keeps a static list of registered activities so code elsewhere can finish them in bulk or by
 * type. Activities are appended by addActivity and taken out by removeActivity. finishAll clears
 * everything, while the typed helpers remove and finish only matching entries. The list is created
 * lazily and set back to null after finishAll.
 */
package com.valvato.b2b.lib.util;

import android.app.Activity;

import com.valvato.b2b.MainActivity;
import com.valvato.b2b.lib.widget.LoadingViewHelper;
import com.valvato.b2b.modle.cart.activity.CartActivity;
import com.valvato.b2b.modle.mine.activity.MineLoginActivity;
import com.valvato.b2b.modle.others.activity.GoodsDetailsActivity;

import java.util.ArrayList;

public class ActivityUtils {
    private static ArrayList<Activity> activities;

    private static ArrayList<Activity> ensureActivityList() {
        if (activities == null) {
            activities = new ArrayList<>();
        }
        return activities;
    }

    public static void addActivity(Activity activity) {
        DebugLog.log("ActivityUtils add:" + activity);
        activities = ensureActivityList();
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        if (activities != null) {
            DebugLog.log("ActivityUtils remove:" + activity);
            activities.remove(activity);
        }
    }

    /**
     * Finishes every entry, drops the list itself, clears the loading helper's state and requests
     * a garbage collection.
     */
    public static void finishAll() {
        if (activities != null) {
            for (Activity activity : activities) {
                if (activity != null) {
                    activity.finish();
                }
            }
            activities.clear();
            activities = null;
        }
        LoadingViewHelper.clearAll();
        System.gc();
    }

    /**
     * Returns the first MainActivity in list order, or null when none is registered or the list
     * was never created.
     */
    public static MainActivity getMainActivity() {
        if (activities != null) {
            for (int i = 0; i < activities.size(); i++) {
                Activity activity = activities.get(i);
                if (activity instanceof MainActivity) {
                    return (MainActivity) activity;
                }
            }
        }
        return null;
    }

    public static void finishGoodsAndCartActivities() {
        if (activities != null) {
            for (int i = 0; i < activities.size(); i++) {
                Activity activity = activities.get(i);
                if (activity instanceof GoodsDetailsActivity || activity instanceof CartActivity) {
                    // Each match is removed before it is finished, and i is reset to -1 so the
                    // loop restarts at 0, because removal shifts later entries down. For [Main,
                    // Goods, Cart], Goods is removed, then a new pass finds Cart at index 1. The
                    // loop ends after a full pass with no match.
                    activity = activities.remove(i);
                    activity.finish();
                    // 从头重新检查列表
                    i = -1;
                }
            }
        }
    }

    /**
     * Uses the same remove-and-restart scan as above, but only for MineLoginActivity entries.
     */
    public static void finishMineLoginActivity() {
        if (activities != null) {
            for (int i = 0; i < activities.size(); i++) {
                Activity activity = activities.get(i);
                if (activity instanceof MineLoginActivity) {
                    activity = activities.remove(i);
                    activity.finish();
                    // 从头重新检查列表
                    i = -1;
                }
            }
        }
    }
}
