/*
 * Lets the user pick a region level by level from the cached region tree. initData parses the JSON
 * from AppPrefs.getCitys and pushes the province array onto levels. Each tap in onItemClick
 * records the picked region in chosen and then either pushes its children or finishes with the
 * result. back pops one level and its pick, so while a list shows, levels holds one more entry
 * than chosen.
 */
package com.valvato.b2b.modle.mine.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.lib.util.AppPrefs;
import com.valvato.b2b.lib.widget.HeadView;
import com.valvato.b2b.sys.bean.AddrBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地区选择：省 → 市 → 区，数据来自缓存的 system/pull-region 应答
 * ({"status":0,"data":{"regions":[{"region_id":1,"region_name":"…","children":[…]}]}}).
 * Returns RESULT_OK with the chosen levels as AddrBean extras "p", "c" and "a"; a level without
 * children ends the choice early, leaving the lower extras out.
 */
public class CityChooiceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Taps closer together than this count as one (see isFastClick).
     */
    private static final long FAST_CLICK_INTERVAL = 1000;
    /**
     * Static, so one time is shared by every caller of isFastClick across the app.
     */
    private static long lastClickTime;
    /**
     * Set in initView and cleared in onDestroy.
     */
    private static boolean open;

    private HeadView headView;
    private TextView selectedText;
    private ListView listView;
    private ArrayAdapter<String> adapter;

    /**
     * The region list of each level shown so far (index 0 provinces, 1 cities, 2 areas) and the
     * region picked on each level above the current one.
     */
    private ArrayList<JSONArray> levels = new ArrayList<JSONArray>();
    /**
     * Picks in order, province first; the index of each pick matches the result key it gets.
     */
    private ArrayList<AddrBean> chosen = new ArrayList<AddrBean>();

    /**
     * True when called again within a second of the previous call; guards the picker against
     * double taps on the field that opens it.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Example: calls at 0 ms and 800 ms make the second return true. The time updates even on
        // a fast call, so taps every 900 ms keep returning true.
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    /**
     * True while a picker screen exists.
     */
    public static boolean isOpen() {
        return open;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_chooice;
    }

    @Override
    protected void initView() {
        open = true;
        headView = (HeadView) findViewById(R.id.headview);
        selectedText = (TextView) findViewById(R.id.tv_selected);
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initData() {
        headView.setTextCenter(R.string.mine_title_city_chooser);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        JSONArray provinces = null;
        try {
            // Any parse error is logged and treated as no data, so the screen shows the error
            // toast and closes.
            if (!TextUtils.isEmpty(AppPrefs.getCitys())) {
                JSONObject data = new JSONObject(AppPrefs.getCitys()).optJSONObject("data");
                if (data != null) {
                    provinces = data.optJSONArray("regions");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing or empty region list ends the screen at once with no result.
        if (provinces == null || provinces.length() == 0) {
            Toast.makeText(this, R.string.error_citys, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        levels.add(provinces);
        showLevel();
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(this);
        headView.setOnClickLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    /**
     * Lists the regions of the current (last) level and the names picked above it.
     */
    private void showLevel() {
        JSONArray regions = levels.get(levels.size() - 1);
        adapter.clear();
        for (int i = 0; i < regions.length(); i++) {
            JSONObject region = regions.optJSONObject(i);
            // A non-object entry shows as a blank row, so list positions stay equal to the array
            // indexes that onItemClick uses.
            adapter.add(region == null ? "" : region.optString("region_name"));
        }
        adapter.notifyDataSetChanged();
        // Each new level starts scrolled to the top.
        listView.setSelection(0);
        StringBuilder builder = new StringBuilder();
        for (AddrBean bean : chosen) {
            // Example: after a province and a city are picked, the line shows both names, each
            // followed by a space.
            builder.append(bean.getRegion_name()).append(" ");
        }
        selectedText.setText(builder.toString());
        // The line is hidden on the province level, where nothing is picked yet.
        selectedText.setVisibility(chosen.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject region = levels.get(levels.size() - 1).optJSONObject(position);
        if (region == null) {
            return;
        }
        AddrBean bean = new AddrBean();
        bean.setRegion_id(region.optInt("region_id"));
        bean.setRegion_name(region.optString("region_name"));
        chosen.add(bean);
        JSONArray children = region.optJSONArray("children");
        // At most three picks are made: a third level ends the choice even when it has children,
        // and any level without children ends it early.
        if (chosen.size() < 3 && children != null && children.length() > 0) {
            levels.add(children);
            showLevel();
        } else {
            finishWithResult();
        }
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // Key index equals the pick's level, so a choice ended early carries only "p", or "p" and
        // "c".
        String[] keys = {"p", "c", "a"};
        for (int i = 0; i < chosen.size(); i++) {
            intent.putExtra(keys[i], chosen.get(i));
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Goes up one level, or closes the picker without a result on the top level.
     */
    private void back() {
        // The level list and its pick are popped together, keeping levels one entry longer than
        // chosen.
        if (levels.size() > 1) {
            levels.remove(levels.size() - 1);
            chosen.remove(chosen.size() - 1);
            showLevel();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 acts once per press, so holding the key does not climb several
        // levels.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag here lets isOpen report false once the screen is gone, whether it was
        // closed by a result, by back or by the error path.
        open = false;
        super.onDestroy();
    }
}
