/*
 * Drives a filter panel that lives inside an existing layout, which it reaches through a
 * FilterResultView's context and anchor view. On construction it binds the panel views, requests
 * the filter options and hides the panel. The reply is parsed into up to three groups of choices,
 * from the mode, brand and country lists, and handed to ParentFilterAdapter. The panel and the
 * results bar share the same FilterChildBean objects. confirm passes the selected ones to the bar,
 * and the bar unselects them when it drops them. show hides the bar, and dismiss brings it back
 * and notifies the listener.
 */
package com.valvato.b2b.modle.others.dialog;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.widget.LoadingViewHelper;
import com.valvato.b2b.modle.others.adapter.ParentFilterAdapter;
import com.valvato.b2b.modle.others.bean.FilterChildBean;
import com.valvato.b2b.modle.others.bean.FilterChooserBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterChooserView implements View.OnClickListener, HttpUtil.ResponseCallback {

    /**
     * Tags the filter request. onSuccess and onFailure act only on this value.
     */
    private final int requestType = 3;
    private Context context;
    private View anchorView;

    private TextView resetButton;
    private TextView confirmButton;
    private View rootView;


    private FilterResultView resultView;
    private FilterChooserListener listener;
    private String keyword;
    private String brandId;
    private String adId;
    /**
     * The search context that the filter options are requested for. It is set once in the
     * constructor.
     */
    private String cateId;

    public FilterChooserView(FilterResultView result, FilterChooserListener listener, String keyword, String brandId, String adId, String cateId) {
        this.resultView = result;
        this.context = result.getContext();
        this.anchorView = result.getAnchorView();
        this.listener = listener;
        this.keyword = keyword;
        this.brandId = brandId;
        this.adId = adId;
        this.cateId = cateId;

        initViews();

        setVisibility(View.GONE);
    }

    private RecyclerView filterList;
    /**
     * Replaced with a new list on each successful parse, so earlier selections are not carried
     * over. It stays null until then.
     */
    private ArrayList<FilterChooserBean> filterGroups;
    private ParentFilterAdapter adapter;


    private void initViews() {
        // The panel and its buttons must exist under the anchor view with these ids, or the
        // lookups below fail.
        rootView = anchorView.findViewById(R.id.layout_filter_chooser);

        resetButton = (TextView) rootView.findViewById(R.id.tv_reset);
        confirmButton = (TextView) rootView.findViewById(R.id.tv_sure);
        filterList = (RecyclerView) rootView.findViewById(R.id.recyclerview_filter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        filterList.setLayoutManager(layoutManager);

        adapter = new ParentFilterAdapter(context);
        filterList.setAdapter(adapter);

        resetButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // The adapter is attached before the request, so parseFilters has somewhere to put the
        // groups.
        requestFilters(brandId, keyword, adId, cateId, true);
    }


    private void requestFilters(String brandId, String keyword, String ad_id, String cate_id, boolean loading) {
        if (loading)
            LoadingViewHelper.getInstance(this).showLoading();

        // Only the keyword is defaulted to empty, and encoded as a query value. The ids are
        // concatenated into the query as passed.
        keyword = TextUtils.isEmpty(keyword) ? "" : keyword;
        // For example, brand "5", keyword "red wine", category "12" and ad "0" give
        // search/filter-list?brand_id=5&keyword=red%20wine&cate_id=12&ad_id=0.
        String filterUrl = "search/filter-list?brand_id=" + brandId + "&keyword=" + Uri.encode(keyword) + "&cate_id=" + cate_id + "&ad_id=" + ad_id;

        HttpUtil.get(requestType, filterUrl, FilterChooserView.this);
    }


    @Override
    public void onSuccess(int requestType, Object object, String response) {
        switch (requestType) {
            case 3:
                parseFilters(response);
                break;
        }
    }

    @Override
    public void onFailure(int requestType, Object object) {

        switch (requestType) {
            case 3:
                // A failed request only shows a toast. filterGroups keeps whatever it held.
                Toast.makeText(context, context.getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
                break;
        }

    }

    @Override
    public void onComplete(int requestType, Object object) {

    }

    private void parseFilters(String response) {
        try {
            JSONObject jsonobject = new JSONObject(response);
            int status = jsonobject.optInt("status");
            JSONObject jObject = jsonobject.optJSONObject("data");
            FilterChooserBean filterChooserBean;
            ArrayList<FilterChildBean> filterChildBeanList;
            // Any other status, or a reply with no data object, leaves the current groups and the
            // view untouched.
            if (status == 0 && jObject != null) {
                this.filterGroups = new ArrayList<>();

                JSONArray modeArray = jObject.optJSONArray("mode_list");
                if (modeArray != null) {
                    filterChooserBean = new FilterChooserBean();
                    filterChooserBean.setTitle(context.getString(R.string.trade));
                    // Only the mode group is marked checked. If mode_list is absent, no group
                    // starts checked.
                    filterChooserBean.setChecked(true);
                    filterChildBeanList = new ArrayList<>();
                    for (int i = 0; i < modeArray.length(); i++) {
                        // An element that is not an object throws here. The catch then skips
                        // showFilterGroups, so the partly built groups are never shown.
                        JSONObject objectMode = (JSONObject) modeArray.get(i);
                        FilterChildBean filterChildBean = new FilterChildBean();
                        // optInt gives 0 for a missing id, so such children all share id 0.
                        filterChildBean.setId(objectMode.optInt("id"));
                        filterChildBean.setName(objectMode.optString("name"));
                        filterChildBean.setSelected(false);
                        // Each child carries its group's display title as its code, so a child can
                        // be matched to its group after it is collected into one flat list.
                        filterChildBean.setCode(filterChooserBean.getTitle());

                        filterChildBeanList.add(filterChildBean);
                    }
                    filterChooserBean.setChildren(filterChildBeanList);
                    filterGroups.add(filterChooserBean);
                }


                JSONArray brandArray = jObject.optJSONArray("brand_list");
                if (brandArray != null) {
                    filterChooserBean = new FilterChooserBean();
                    filterChooserBean.setTitle(context.getString(R.string.brand));
                    filterChildBeanList = new ArrayList<>();
                    for (int i = 0; i < brandArray.length(); i++) {
                        JSONObject objectBrand = (JSONObject) brandArray.get(i);
                        FilterChildBean filterChildBean = new FilterChildBean();
                        filterChildBean.setId(objectBrand.optInt("id"));
                        filterChildBean.setName(objectBrand.optString("name"));
                        filterChildBean.setSelected(false);
                        filterChildBean.setCode(filterChooserBean.getTitle());
                        filterChildBeanList.add(filterChildBean);
                    }
                    filterChooserBean.setChildren(filterChildBeanList);
                    filterGroups.add(filterChooserBean);
                }
                JSONArray countryArray = jObject.optJSONArray("country_list");
                if (countryArray != null) {
                    filterChooserBean = new FilterChooserBean();
                    filterChooserBean.setTitle(context.getString(R.string.made_in));
                    filterChildBeanList = new ArrayList<>();
                    for (int i = 0; i < countryArray.length(); i++) {
                        JSONObject objectCountry = (JSONObject) countryArray.get(i);
                        FilterChildBean filterChildBean = new FilterChildBean();
                        filterChildBean.setId(objectCountry.optInt("id"));
                        filterChildBean.setName(objectCountry.optString("name"));
                        filterChildBean.setSelected(false);
                        filterChildBean.setCode(filterChooserBean.getTitle());
                        filterChildBeanList.add(filterChildBean);
                    }
                    filterChooserBean.setChildren(filterChildBeanList);
                    filterGroups.add(filterChooserBean);
                }
                // The groups keep the order mode, brand, country, and any list missing from the
                // reply is skipped. If all three are missing, the list is empty and the no-data
                // view is shown.
                showFilterGroups(filterGroups);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showFilterGroups(ArrayList<FilterChooserBean> filterGroups) {
        if (filterGroups != null && filterGroups.size() != 0) {
            adapter.setGroups(filterGroups);
        } else {
            LoadingViewHelper.getInstance(this).showNoData();
        }
    }

    public void show() {
        // The toast is only a notice. The panel still opens with no groups.
        if (filterGroups == null || filterGroups.size() == 0) {
            Toast.makeText(context, R.string.no_data_found, Toast.LENGTH_SHORT).show();
        }
        // The rows are redrawn from the current flags, which the results bar may have cleared.
        // The results bar is hidden while the panel is open. dismiss brings it back through
        // refreshVisibility.
        adapter.setGroups(filterGroups);
        resultView.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
        rootView.bringToFront();
    }


    public boolean dismiss() {
        // The return value tells the caller whether anything was closed, so a back press, for
        // example, can be consumed only when the panel was open.
        if (isShown()) {
            setVisibility(View.GONE);
            if (listener != null) {
                listener.onDismissed();
            }
            resultView.refreshVisibility();
            return true;
        } else {
            return false;
        }
    }

    public boolean isShown() {
        // View.isShown is true only when the panel and all of its ancestors are visible, not just
        // the panel itself.
        return rootView.isShown();
    }

    private void setVisibility(int visibility) {
        rootView.setVisibility(visibility);
    }

    public void reset() {
        if (filterGroups != null) {

            // Only the panel's flags are cleared. The results bar keeps its items until confirm
            // sends a new list.
            for (FilterChooserBean bean : filterGroups) {
                ArrayList<FilterChildBean> list = bean.getChildren();
                for (FilterChildBean childBean : list) {
                    if (childBean.isSelected()) {
                        childBean.setSelected(!childBean.isSelected());
                    }
                }
            }
            // Setting the adapter again makes the RecyclerView rebind every row instead of reusing
            // the rows it already drew.
            filterList.setAdapter(adapter);
            adapter.setGroups(filterGroups);
        }
    }

    public void confirm() {
        // Built fresh on each confirm, in group order. For example, brand A and country B selected
        // gives [A, B].
        ArrayList<FilterChildBean> selectedFilters = new ArrayList<>();
        // With no groups, nothing is sent and the panel stays open.
        if (filterGroups != null && filterGroups.size() > 0) {
            for (FilterChooserBean bean : filterGroups) {
                ArrayList<FilterChildBean> list = bean.getChildren();
                for (FilterChildBean childBean : list) {
                    if (childBean.isSelected()) {
                        selectedFilters.add(childBean);
                    }
                }
            }
            resultView.setItems(selectedFilters);
            dismiss();
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_reset:
                reset();
                break;
            case R.id.tv_sure:
                confirm();
                break;
            default:
                break;
        }
    }


    public interface FilterChooserListener {
        /**
         * Called after each dismiss that actually hid the panel, before the results bar is shown
         * again.
         */
        void onDismissed();
    }


}
