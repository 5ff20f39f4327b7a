/*
 * Keeps three sets of startup data (regions, the presale address dictionary and categories) cached
 * in AppPrefs and fetches any that are missing. One shared instance sends each request through
 * HttpUtil with its own request code, and the callbacks route each response by that code to its
 * parser. A parser accepts a response only when status is 0 and data is present; it then stores
 * the JSON, sets the matching ready flag and notifies the listener from the latest load call.
 * isDataReady needs all three flags set, either by the cache checks or by parsing.
 */
package com.valvato.b2b.sys.init;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.util.AppPrefs;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.widget.ProgressHelper;
import com.valvato.b2b.modle.mine.bean.CateBean;
import com.valvato.b2b.modle.mine.bean.SelectOption;
import com.valvato.b2b.modle.mine.controller.AddressFormatter;
import com.valvato.b2b.sys.consts.ApiUrls;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class InitManager implements HttpUtil.ResponseCallback {
    /**
     * This is the context from the first getInstance call, used for toasts and strings; later
     * calls with another context still get this one.
     */
    private Context context;
    /**
     * Each listener field holds only the listener passed to the latest load of its kind; initData
     * passes null, so its loads notify no one.
     */
    private RegionListener regionListener;
    private DictListener dictListener;
    private CateListener cateListener;
    private static InitManager instance;
    /**
     * The ready flags start false; a cache check sets its flag either way, while a successful
     * parse only sets one to true.
     */
    private boolean cityReady;
    private boolean salesReady;
    private boolean cateReady;

    /**
     * These request codes are sent with each HttpUtil call and come back in the callbacks, where
     * the switch statements use them to pick the parser.
     */
    private final int requestRegion = 1;
    private final int requestDict = 2;
    private final int requestCate = 3;

    public boolean isDataReady() {
        return cityReady && cateReady && salesReady;
    }

    private InitManager(Context context) {
        this.context = context;
        cityReady = false;
        salesReady = false;
        cateReady = false;
    }

    /**
     * Each cache check also updates its ready flag, and only data absent from AppPrefs is
     * requested.
     */
    public void initData() {
        if (!checkCateCache()) {
            loadCates(null);
        }

        if (!checkCityCache()) {
            loadRegions(null);
        }

        if (!checkSalesCache()) {
            loadDicts(null);
        }
        Log.d("ludas", "initData: ");
    }

    /**
     * Lazily creates the shared instance; the context argument is ignored after the first call.
     */
    public static InitManager getInstance(Context context) {
        if (instance == null) {
            instance = new InitManager(context);
        }
        return instance;
    }

    private boolean checkCityCache() {
        // Any non-empty stored string counts as cached; its content is not checked.
        cityReady = !TextUtils.isEmpty(AppPrefs.getCitys());
        return cityReady;
    }

    private boolean checkSalesCache() {
        salesReady = !TextUtils.isEmpty(AppPrefs.getPresaleAddress());
        return salesReady;
    }

    private boolean checkCateCache() {
        cateReady = !TextUtils.isEmpty(AppPrefs.getCateList());
        return cateReady;
    }

    public void loadRegions(RegionListener listener) {
        regionListener = listener;
        HttpUtil.getUrl(requestRegion, ApiUrls.androidUrl + "/system/pull-region", this);
    }

    // 字典
    public void loadDicts(DictListener dictListener) {
        this.dictListener = dictListener;
        HttpUtil.getUrl(requestDict, ApiUrls.androidUrl + "/system/dict", this);
    }

    public void loadCates(CateListener cateListener) {
        this.cateListener = cateListener;
        // Unlike the other two loads, categories go through HttpUtil.get with a relative path, not
        // an absolute URL built from ApiUrls.androidUrl.
        HttpUtil.get(requestCate, "cate/list", this);
    }

    private void parseCitys(String jsonCitys) {
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(jsonCitys);
            String msg = json.optString("msg");
            // A status of 0 marks success, and because optInt defaults to 0, a missing status also
            // reads as success.
            boolean status = json.optInt("status") == 0;
            JSONObject data = json.optJSONObject("data");
            if (status && (data != null)) {
                // The whole response is cached, not just data, and AddressFormatter is initialised
                // from it only if it is not already.
                AppPrefs.setCitys(jsonCitys);
                if (!AddressFormatter.isInitialized()) {
                    AddressFormatter.init(jsonCitys);
                }
                cityReady = true;
                if (regionListener != null) {
                    regionListener.onLoaded();
                }
            } else {
                // A rejected response is only logged, which leaves cityReady unchanged and the
                // listener uncalled.
                Log.d("ludas", "jsonCitys: " + (TextUtils.isEmpty(msg) ? context.getResources().getString(R.string.error_citys) : msg));
            }
        } catch (Exception e) {
            // Malformed JSON lands here and shows a toast instead of setting any state.
            e.printStackTrace();
            Toast.makeText(context, R.string.error_citys, Toast.LENGTH_SHORT).show();
        }
    }

    public JSONArray parseSales(String jsonSales) {
        JSONArray dataJson = null;
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(jsonSales);
            String msg = json.optString("msg");
            boolean status = json.optInt("status") == 0;
            JSONObject data = json.optJSONObject("data");
            if (status && (data != null)) {
                // The presale list is read from data.dict.shopPreSale; if dict is missing, item is
                // null, the next call throws, and the catch shows request_failed.
                JSONObject item = data.optJSONObject("dict");
                dataJson = item.optJSONArray("shopPreSale");
                // An empty or missing array is returned but not cached, so salesReady stays false
                // and the listener is not called.
                if (dataJson != null && dataJson.length() > 0) {
                    AppPrefs.setPresaleAddress(dataJson instanceof JSONArray ? NBSJSONArrayInstrumentation.toString(dataJson) : dataJson.toString());
                    salesReady = true;
                    if (dictListener != null) {
                        dictListener.onLoaded();
                    }
                }
            } else {
                Log.d("ludas", "jsonSales: " + (TextUtils.isEmpty(msg) ? context.getResources().getString(R.string.error_init_data) : msg));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
        }
        return dataJson;
    }

    public JSONArray parseCates(String jsonCates) {
        JSONArray dataJson = null;
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(jsonCates);
            boolean status = json.optInt("status") == 0;
            String msg = json.optString("msg");
            // Here data is the array itself, not an object as in the other two responses; an empty
            // array still counts as success and is cached.
            dataJson = json.optJSONArray("data");
            if (status && (dataJson != null)) {
                AppPrefs.setCateList(dataJson instanceof JSONArray ? NBSJSONArrayInstrumentation.toString(dataJson) : dataJson.toString());
                cateReady = true;
                if (cateListener != null) {
                    cateListener.onLoaded();
                }

            } else {
                Log.d("ludas", "jsonCates: " + (TextUtils.isEmpty(msg) ? context.getResources().getString(R.string.error_init_data) : msg));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
        }
        return dataJson;
    }

    /**
     * Maps item_id, item_val, item_type and item_pid to index, title, detail and remark, skipping
     * non-object entries, so the list can be shorter than the input. A null array throws inside
     * the try and yields an empty list plus a toast.
     */
    public ArrayList<SelectOption> parseItems(JSONArray jsonItems) {
        ArrayList<SelectOption> items = new ArrayList<SelectOption>();
        try {
            for (int i = 0; i < jsonItems.length(); i++) {
                JSONObject item = jsonItems.optJSONObject(i);
                if (item != null) {
                    SelectOption itemBean = new SelectOption();
                    itemBean.setIndex(item.optInt("item_id"));
                    itemBean.setTitle(item.optString("item_val"));
                    itemBean.setDetail(item.optString("item_type"));
                    itemBean.setRemark(item.optString("item_pid"));
                    items.add(itemBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
        }
        return items;
    }

    private ArrayList<SelectOption> options = new ArrayList<SelectOption>();

    /**
     * cate_id is read as an int and stored as text, so a missing or non-numeric id becomes "0";
     * every bean starts unchecked.
     */
    public ArrayList<CateBean> parseCateBeans(JSONArray jsonCates) {
        ArrayList<CateBean> cates = new ArrayList<CateBean>();
        try {
            for (int i = 0; i < jsonCates.length(); i++) {
                JSONObject cate = jsonCates.optJSONObject(i);
                if (cate != null) {
                    CateBean itemBean = new CateBean();
                    itemBean.setCate_id(String.valueOf(cate.optInt("cate_id")));
                    itemBean.setCate_name((cate.optString("cate_name")));
                    itemBean.setCate_pid(cate.optString("cate_pid"));
                    itemBean.setCate_img(cate.optString("cate_img"));
                    itemBean.setCheck(false);
                    cates.add(itemBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.bussines_scope_tip, Toast.LENGTH_SHORT).show();
        }
        return cates;
    }

    public interface RegionListener {
        void onLoaded();
    }

    public interface DictListener {
        void onLoaded();
    }

    public interface CateListener {
        void onLoaded();
    }

    @Override
    public void onSuccess(int what, Object tag, String jsonString) {
        // Dispatches on the request code; an unknown code is ignored.
        switch (what) {
            case requestRegion:
                parseCitys(jsonString);
                break;
            case requestDict:
                parseSales(jsonString);
                break;
            case requestCate:
                parseCates(jsonString);
                break;
        }
    }

    @Override
    public void onFailure(int what, Object tag) {
        switch (what) {
            case requestRegion:
            case requestDict:
            case requestCate:
                // All three failures share one log line and toast, so the user is not told which
                // load failed.
                Log.d("ludas", "onHttpFail: " + context.getResources().getString(R.string.error_init_data));
                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onComplete(int what, Object tag) {
        switch (what) {
            case requestRegion:
            case requestDict:
            case requestCate:
                // The progress indicator is dismissed when any of the three requests completes.
                ProgressHelper.dismiss();
                break;
        }
    }
}
