/*
 * Shows stock brands in two panes: a vertical list of categories from cate/list and a three-column
 * grid of brand icons from cate/brand/{id} for the chosen category. Replies arrive through the
 * ResponseCallback methods, where the request type picks the parser and a brand reply is dropped
 * unless its tag matches the category last requested. The selection, scroll and reply paths share
 * selectedType, brandTypeCode and loadingMore. The first brand request goes out once categories
 * parse, for the category at index 0.
 */
package com.valvato.b2b.modle.stock.brand;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.widget.LoadingViewHelper;
import com.valvato.b2b.modle.stock.adapter.BrandIconAdapter;
import com.valvato.b2b.modle.stock.adapter.BrandTypeAdapter;
import com.valvato.b2b.modle.stock.bean.BrandIconBean;
import com.valvato.b2b.modle.stock.bean.CategoryBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class StockBrandPanel implements HttpUtil.ResponseCallback {
    /**
     * The two type values must differ, because they route replies in onSuccess and onFailure.
     */
    private final int categoryType = 1;     // Get stock brand categories
    private final int brandType = 2;        // Get stock brands according to selected category

    private Context context;
    private View rootView;
    private RecyclerView categoryList, brandIconList;
    private BrandIconAdapter brandIconAdapter;
    private BrandTypeAdapter categoryAdapter;

    /**
     * The category whose brands are shown or loading; null before the first selection and, for a
     * moment, during a refresh.
     */
    private CategoryBean selectedType;
    /**
     * Set when a brand request is sent and cleared only after a non-empty brand reply, so after an
     * empty or failed reply a repeat pick of the same category returns early until a refresh or
     * another category.
     */
    private boolean loadingMore;
    /**
     * Id of the category last requested, also used as the request tag that replies are matched
     * against.
     */
    private String brandTypeCode;
    /**
     * selectCategory resets both to 0 for a new category; the scroll listener loads more only
     * while currentPage < totalPages.
     */
    private int currentPage, totalPages;

    public StockBrandPanel(Context context) {
        this.context = context;

        rootView = LayoutInflater.from(context).inflate(R.layout.item_stock_tab_brand, null);

        // Before categories load, a tap on the no-data view fetches the category list again.
        LoadingViewHelper.getInstance(this).bind(rootView.findViewById(R.id.include_nodatafound),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        loadCategories();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });

        categoryList = (RecyclerView) rootView.findViewById(R.id.recyclerview_brandtype);
        brandIconList = (RecyclerView) rootView.findViewById(R.id.recyclerview_brandicon);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        categoryList.setLayoutManager(linearLayoutManager);
        categoryAdapter = new BrandTypeAdapter(context, this);
        categoryList.setAdapter(categoryAdapter);

        final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        brandIconList.setLayoutManager(staggeredGridLayoutManager);
        brandIconAdapter = new BrandIconAdapter(context);
        brandIconList.setAdapter(brandIconAdapter);

        brandIconList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The array holds one position per span and only span 0 is read: with 10 brands
                // the load fires when the first column's last visible position is 9.
                int[] lastVisibleItemPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);

                if (lastVisibleItemPositions[0] == brandIconAdapter.getItemCount() - 1 &&
                        currentPage < totalPages && !loadingMore) {
                    // Passing the same category with fromSwitch false takes the load-more path of
                    // selectCategory, which keeps the counters and the brands already shown.
                    brandIconAdapter.setLoading(true);

                    selectCategory(selectedType, false);
                }
            }
        });
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Once the adapter holds categories, later calls do nothing, so the list is fetched only until
     * it first succeeds.
     */
    public void loadCategoriesIfEmpty() {
        if (categoryAdapter.getItemCount() == 0) {
            loadCategories();
        }
    }

    public BrandTypeAdapter getCategoryAdapter() {
        return categoryAdapter;
    }

    /**
     * Runs after each successful category parse: anchors the loading view right of
     * line_stock_brand so it covers only the brand pane, and points refresh at the current
     * category.
     */
    private void setupLayout() {
        // Adjust common element layout
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) LoadingViewHelper.getInstance(this).getView().getLayoutParams();
        lp.addRule(RelativeLayout.RIGHT_OF, R.id.line_stock_brand);

        LoadingViewHelper.getInstance(this).setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // Clearing selectedType first makes selectCategory treat this as a new category,
                // so it resets paging, clears the grid and shows loading instead of returning
                // early because fromSwitch is true.
                CategoryBean type = selectedType;
                selectedType = null;
                selectCategory(type, true);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    // 加载品牌分类
    private void loadCategories() {
        // The request carries categoryType, so onSuccess sends the reply to parseCategories.
        LoadingViewHelper.getInstance(this).showLoading();
        HttpUtil.get(categoryType, "cate/list", StockBrandPanel.this);
    }

    /**
     * fromSwitch true marks a user or refresh choice and shows loading; false marks a load-more
     * from scrolling. Example: picking category 7 while 3 is shown resets paging, clears the grid
     * and requests cate/brand/7 tagged 7.
     */
    public void selectCategory(CategoryBean type, boolean fromSwitch) {

        if (type == null) {
            return;
        }
        // Same category: skip while still loading or when switching to it again
        if (type != null && selectedType != null && type.getId().equals(selectedType.getId())) {
            if (loadingMore || fromSwitch) {
                return;
            }
        } else {
            //点击分类-切换或者第一次点击才会走以下逻辑进来。
            // Make sure we request from the beginning
            currentPage = 0;
            totalPages = 0;
            brandIconAdapter.clearBrands();
        }
        selectedType = type;
        loadingMore = true;

        if (fromSwitch) {
            LoadingViewHelper.getInstance(this).showLoading();
        }

        // Load brands
        brandTypeCode = type.getId();
        String url = "cate/brand/" + brandTypeCode;
        HttpUtil.getTagged(brandType, brandTypeCode, url, this);

    }

    /**
     * Reads cate_id and cate_name from the data array. Any parse error is caught and keeps the
     * categories read before it; a missing data array leaves the list empty, which shows no data.
     */
    private void parseCategories(String raw) {

        ArrayList<CategoryBean> beans = new ArrayList<>();
        try {
            JSONArray typeArray = NBSJSONObjectInstrumentation.init(raw).optJSONArray("data");
            if (typeArray != null && typeArray.length() > 0) {
                for (int index = 0; index < typeArray.length(); index++) {
                    JSONObject typeObject = typeArray.optJSONObject(index);
                    CategoryBean category = new CategoryBean();
                    category.setId(typeObject.optString("cate_id"));
                    category.setName(typeObject.optString("cate_name"));

                    beans.add(category);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if (beans.size() > 0) {
            LoadingViewHelper.getInstance(this).hide();

            categoryAdapter.setTypes(beans);

            setupLayout();
            // Selecting index 0 as a switch shows loading and requests that category's brands.
            selectCategory(categoryAdapter.getType(0), true);
        } else {
            LoadingViewHelper.getInstance(this).showNoData();
        }
    }

    /**
     * A missing data array throws inside the try and leaves no brands; brand_code uses getString,
     * so an element without it ends the loop, keeping only the earlier brands.
     */
    private void parseBrands(String raw) {
        ArrayList<BrandIconBean> brandIconBeans = new ArrayList<>();
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(raw);

            JSONArray brandArray = json.optJSONArray("data");
            for (int index = 0; index < brandArray.length(); index++) {
                JSONObject brandObject = brandArray.optJSONObject(index);
                BrandIconBean brandIconBean = new BrandIconBean();
                brandIconBean.setId(brandObject.optInt("brand_id"));
                brandIconBean.setCode(brandObject.getString("brand_code"));
                brandIconBean.setBrandName(brandObject.optString("brand_name"));
                brandIconBean.setIconUrl(brandObject.optString("logo"));

                brandIconBeans.add(brandIconBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (brandIconBeans.size() == 0) {
            LoadingViewHelper.getInstance(this).showNoData();
        } else {
            // Clearing first means each non-empty reply replaces the grid rather than appending to
            // it.
            brandIconAdapter.clearBrands();
            brandIconAdapter.addBrands(brandIconBeans);
            LoadingViewHelper.getInstance(this).hide();
            // This is the only place loadingMore is cleared; the empty branch above leaves it
            // true.
            loadingMore = false;
            brandIconAdapter.setLoading(false);
        }
    }

    @Override
    public void onSuccess(int type, Object arg, String raw) {
        switch (type) {
            case categoryType:
                parseCategories(raw);
                break;
            case brandType:
                // A slow reply for an earlier category carries an old tag, fails this check and
                // cannot overwrite the grid.
                if (brandTypeCode.equals(arg)) {
                    parseBrands(raw);
                }
                break;
        }
    }

    @Override
    public void onComplete(int type, Object arg) {

    }

    @Override
    public void onFailure(int type, Object arg) {
        switch (type) {
            case categoryType:
                LoadingViewHelper.getInstance(this).showNoData();
                break;
            case brandType:
                if (brandTypeCode.equals(arg)) {
                    LoadingViewHelper.getInstance(this).showNoData();
                }
                break;
        }
    }
}
