/*
 * Builds a two-pane stock browser: an expandable category list fetched from "cate/tree", and a
 * paged goods list fetched from "cate/goods" for whichever category is chosen. parseCategories
 * picks an initial category and calls loadGoods. loadGoods tags each request with the category id,
 * and the HttpUtil callbacks ignore any reply whose tag no longer matches cateId, so a slow reply
 * for an earlier category cannot overwrite the current one. Paging state (currentPage, totalPage,
 * loading) is shared by loadGoods, parseGoods, onComplete and the scroll listener, which asks for
 * the next page once the last row is visible. LoadingViewHelper, keyed on this instance, switches
 * between loading, no-data and hidden states throughout.
 */
package com.valvato.b2b.modle.stock.brand;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import cn.jiajixin.nuwa.Hack;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.widget.AnimatedExpandableListView;
import com.valvato.b2b.lib.widget.LoadingViewHelper;
import com.valvato.b2b.modle.others.bean.GoodsModeBean;
import com.valvato.b2b.modle.stock.adapter.CategoryListAdapter;
import com.valvato.b2b.modle.stock.adapter.SummaryGoodsAdapter;
import com.valvato.b2b.modle.stock.bean.StockCategoryGroupBean;
import com.valvato.b2b.modle.stock.bean.StockItemBean;
import com.valvato.b2b.modle.stock.bean.StockProductBean;
import com.valvato.b2b.modle.stock.fragment.StockFragment;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class StockCategoryView implements HttpUtil.ResponseCallback {

    private Context context;
    private StockFragment listener;
    private View rootView;
    private AnimatedExpandableListView expandableListView;
    private CategoryListAdapter categoryAdapter;
    private SummaryGoodsAdapter goodsAdapter;
    private RecyclerView recyclerView;

    /**
     * Request types passed to HttpUtil and switched on in onSuccess, onFailure and onComplete to
     * route each reply to the right handling.
     */
    private final int TYPE_CATEGORY = 1;
    private final int TYPE_GOODS = 2;

    /**
     * Paging state copied from the last goods reply that had rows; both are reset to 0 when a
     * different category is loaded, so the next request asks for page 1.
     */
    private int totalPage;
    private int currentPage;
    /**
     * Category whose goods are shown; it is also the tag each goods request carries, and every
     * reply's arg is compared against it.
     */
    private String cateId;
    /**
     * True from sending a goods request until onComplete arrives for the current category; it
     * blocks duplicate page loads from scrolling.
     */
    private boolean loading;

    public StockCategoryView(Context context, StockFragment listener) {
        this.context = context;
        this.listener = listener;

        rootView = LayoutInflater.from(context).inflate(R.layout.item_stock_tab_type, null);

        // The no-data view's retry click re-requests the whole category tree; setupLayout later
        // sets a separate refresh listener that reloads goods.
        LoadingViewHelper.getInstance(this).bind(rootView.findViewById(R.id.include_nodatafound), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                requestCategoryTree();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        expandableListView = (AnimatedExpandableListView) rootView.findViewById(R.id.expandablelist);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        goodsAdapter = new SummaryGoodsAdapter(context, this);
        recyclerView.setAdapter(goodsAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling changes state with the final adapter row visible, e.g.
                // position 19 of 20 rows. A next page is requested only while currentPage <
                // totalPage and no request is in flight, and clearData false keeps the rows
                // already shown.
                if (layoutManager.findLastVisibleItemPosition() == goodsAdapter.getItemCount() - 1) {
                    if (currentPage < totalPage && !loading) {
                        goodsAdapter.setLoading(true);
                        loadGoods(cateId, false);
                    }
                }
            }
        });

        categoryAdapter = new CategoryListAdapter(this, context, expandableListView);
        expandableListView.setAdapter(categoryAdapter);

        // OnGroupClick Listener
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Accordion behaviour: expanding a group first collapses every other group, so a
                // click leaves only the clicked group open.
                if (expandableListView.isGroupExpanded(groupPosition)) {
                    expandableListView.collapseGroup(groupPosition);
                } else {
                    int count = categoryAdapter.getGroupCount();
                    for (int i = 0; i < count; i++) {
                        if (i != groupPosition) {
                            expandableListView.collapseGroup(i);
                        }
                    }
                    expandableListView.expandGroup(groupPosition, true);
                }
                categoryAdapter.notifyDataSetChanged();

                // A group with no children acts as a category itself, so clicking it selects the
                // group's own id through the adapter.
                if (categoryAdapter.getChildrenCount(groupPosition) == 0) {
                    categoryAdapter.selectById(categoryAdapter.getGroupItem(groupPosition).getGroupId());
                }
                // Returning true consumes the click, so the list view's default expand/collapse
                // does not run on top of the manual handling above.
                return true;
            }
        });
    }

    public View getView() {
        return rootView;
    }

    /**
     * Fetches the tree only when no groups are loaded, e.g. after a failed first request.
     */
    public void reloadIfEmpty() {
        if (categoryAdapter.getGroupCount() == 0) {
            requestCategoryTree();
        }
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    private void setupLayout() {
        // Places the loading/no-data view to the right of the view with id line_stock_type, so it
        // covers only the goods side.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) LoadingViewHelper.getInstance(this).getView().getLayoutParams();
        params.addRule(RelativeLayout.RIGHT_OF, R.id.line_stock_type);

        LoadingViewHelper.getInstance(this).setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // cateId is cleared first so that loadGoods treats the id as a new category:
                // paging resets, old rows are cleared and the loading view shows. With the same id
                // still stored, clearData true would make loadGoods return early.
                String tmp = cateId;
                cateId = null;
                loadGoods(tmp, true);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void requestCategoryTree() {
        LoadingViewHelper.getInstance(this).showLoading();
        HttpUtil.get(TYPE_CATEGORY, "cate/tree", this);
    }

    public void loadGoods(String cateId, boolean clearData) {
        listener.setPageName(null);
        if (!TextUtils.isEmpty(cateId)) {
            // Same category: a reload (clearData) or a call while a page is in flight is dropped;
            // any other call falls through and fetches the next page.
            if (cateId != null && this.cateId != null && cateId.equals(this.cateId)) {
                if (loading || clearData) {
                    return;
                }
            } else {
                // New category: paging restarts and the previous category's rows are removed
                // before its first page arrives.
                totalPage = 0;
                currentPage = 0;
                goodsAdapter.clearGoods();
            }
            this.cateId = cateId;
            loading = true;
            if (clearData) {
                LoadingViewHelper.getInstance(this).showLoading();
            }
            // Pages are 1-based: currentPage 0 requests page=1, and currentPage 2 requests page=3.
            String url = "cate/goods?page=" + (currentPage + 1) + "&cate_id=" + cateId;
            // The category id is the request tag and comes back as arg in onSuccess, onFailure and
            // onComplete.
            HttpUtil.getTagged(TYPE_GOODS, cateId, url, this);
        }
    }

    private void parseCategories(String response) {
        ArrayList<StockCategoryGroupBean> groups = new ArrayList<>();
        try {
            JSONObject obj = NBSJSONObjectInstrumentation.init(response);
            JSONArray list = obj.optJSONArray("data");
            // A missing "data" array makes list null and throws here; the catch leaves groups
            // empty, and the no-data view is shown.
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                StockCategoryGroupBean groupBean = new StockCategoryGroupBean();
                // Groups are added before their fields are filled, so if parsing fails midway the
                // groups read so far are still shown.
                groups.add(groupBean);
                groupBean.setGroupId(item.optString("cate_id"));
                groupBean.setGroupName(item.optString("cate_name"));
                // The category image field is stored as the group code.
                groupBean.setGroupCode(item.optString("cate_img"));
                ArrayList<StockItemBean> childList = new ArrayList<>();
                groupBean.setItems(childList);
                JSONArray subList = item.optJSONArray("sub_cate");
                if (subList != null && subList.length() > 0) {
                    for (int j = 0; j < subList.length(); j++) {
                        JSONObject subItem = subList.getJSONObject(j);
                        StockItemBean childBean = new StockItemBean();
                        childBean.setItemCode(subItem.optString("cate_id"));
                        childBean.setItemName(subItem.optString("cate_name"));
                        childList.add(childBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (groups.size() == 0) {
            LoadingViewHelper.getInstance(this).showNoData();
        } else {
            LoadingViewHelper.getInstance(this).hide();
            categoryAdapter.setGroups(groups);
            setupLayout();

            String type = null;
            // Initial selection: a page name held by the fragment wins. Otherwise the first child
            // of group 0 is chosen and that group is expanded, or group 0's own id is used when it
            // has no children.
            if (!TextUtils.isEmpty(listener.getPageName())) {
                categoryAdapter.selectById(listener.getPageName());
            } else {
                if (categoryAdapter.getChildrenCount(0) > 0) {
                    expandableListView.expandGroup(0, true);
                    type = categoryAdapter.getChildItem(0, 0).getItemCode();
                } else {
                    type = categoryAdapter.getGroupItem(0).getGroupId();
                }

                // clearData true shows the loading view; because the stored cateId differs from
                // the chosen id (it is null on the first load), paging resets to page 1.
                loadGoods(type, true);
            }
        }
    }

    private void parseGoods(String response) {
        // 解析 数据
        ArrayList<StockProductBean> mListData = new ArrayList<>();
        try {
            JSONObject obj = NBSJSONObjectInstrumentation.init(response);
            JSONObject data = obj.optJSONObject("data");
            if (data != null) {
                JSONArray dataList = data.optJSONArray("list");
                if (dataList != null && dataList.length() > 0) {
                    // Paging fields update only when the page has rows; an empty reply leaves them
                    // at the previous page's values.
                    currentPage = data.optInt("currentPageNo");
                    totalPage = data.optInt("totalPage");
                    for (int i = 0; i < dataList.length(); i++) {
                        JSONObject dataItem = dataList.optJSONObject(i);
                        StockProductBean goods = new StockProductBean();
                        goods.setGoodsId(dataItem.optString("goods_id"));
                        // The sale base number defaults to 1 when the field is absent.
                        goods.setSaleBaseNum(dataItem.optInt("sale_base_num", 1));
                        goods.setImageUrl(dataItem.optString("goods_img"));
                        goods.setTitle(dataItem.optString("goods_title"));
                        goods.setMarketPrice(dataItem.optString("market_price"));
                        goods.setUnit(dataItem.optString("goods_unit"));

                        int defaultMode = dataItem.optInt("default_mode");
                        int soldOut = dataItem.optInt("is_sold_out");
                        double shipping = dataItem.optDouble("shipping", 0);

                        // Each mode entry becomes a GoodsModeBean; a missing mode_data array gives
                        // an empty mode list.
                        JSONArray itemList = dataItem.optJSONArray("mode_data");
                        List<GoodsModeBean> models = new ArrayList<>();
                        if (itemList != null) {
                            for (int itemIndex = 0; itemIndex < itemList.length(); itemIndex++) {
                                // A non-object entry throws here and ends parsing, but the goods
                                // already read are still added to the adapter below.
                                JSONObject modelObj = (JSONObject) itemList.get(itemIndex);
                                GoodsModeBean modeBean = new GoodsModeBean();
                                modeBean.setMode_id(modelObj.optInt("mode_id"));
                                modeBean.setMode_name(modelObj.optString("mode_name"));
                                modeBean.setSale_price(modelObj.optDouble("sale_price", 0.0));
                                modeBean.setPrice_type(modelObj.optString("price_type"));
                                modeBean.setStore_num(modelObj.optInt("store_num"));
                                modeBean.setTariff(modelObj.optDouble("tariff", 0.0));
                                modeBean.setModeColor(modelObj.optString("mode_color"));
                                modeBean.setTariff_desc(modelObj.optString("tariff_desc"));
                                models.add(modeBean);
                            }
                        }
                        goods.setDefaultMode(defaultMode);
                        goods.setModeList(models);
                        goods.setShipping(shipping);
                        goods.setSoldOut(soldOut);
                        mListData.add(goods);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mListData.size() == 0) {
            // An empty later page (currentPage > 1) only hides the indicator and keeps the
            // existing rows; an empty first page shows no-data.
            if (currentPage > 1) {
                LoadingViewHelper.getInstance(this).hide();
            } else {
                LoadingViewHelper.getInstance(this).showNoData();
            }
        } else {
            // Page 1 replaces the list instead of appending to it, e.g. when the same category is
            // refreshed.
            if (currentPage < 2) {
                goodsAdapter.clearGoods();
            }
            goodsAdapter.addGoods(mListData);
            LoadingViewHelper.getInstance(this).hide();
        }
    }

    @Override
    public void onSuccess(int type, Object arg, String response) {
        switch (type) {
            case TYPE_CATEGORY:
                parseCategories(response);
                break;
            case TYPE_GOODS:
                // Replies tagged with a category other than the current cateId are stale and are
                // dropped.
                if (cateId.equals(arg)) {
                    parseGoods(response);
                }
                break;
        }
    }

    @Override
    public void onFailure(int type, Object arg) {
        switch (type) {
            case TYPE_CATEGORY:
                LoadingViewHelper.getInstance(this).showNoData();
                break;
            case TYPE_GOODS:
                // A failed later page keeps the rows already shown; a failed first page shows the
                // no-data view with its retry.
                if (cateId.equals(arg)) {
                    if (currentPage > 1) {
                        LoadingViewHelper.getInstance(this).hide();
                    } else {
                        LoadingViewHelper.getInstance(this).showNoData();
                    }
                }
                break;
        }
    }

    @Override
    public void onComplete(int type, Object arg) {
        switch (type) {
            case TYPE_GOODS:
                if (cateId.equals(arg)) {
                    // Only the current category's completion clears the flag, which lets the
                    // scroll listener load the next page again.
                    loading = false;
                    goodsAdapter.setLoading(false);
                }
                break;
        }
    }

    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
