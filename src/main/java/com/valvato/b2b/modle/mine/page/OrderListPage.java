/*
 * Shows one tab of the order list: a RecyclerView of OrdersAdapter rows filled page by page from
 * order/lists, filtered by status. setStatus or reload starts page 1, scrolling to the last row
 * requests the next page, and each reply is parsed into GoodsItem rows. The paging fields and the
 * loading flag are shared between the scroll listener, loadPage and the HttpUtil callbacks. A
 * state view bound through LoadingViewHelper covers the list while loading, after an error and
 * when there are no orders; tapping a row opens OrderDetailsActivity.
 */
package com.valvato.b2b.modle.mine.page;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.valvato.b2b.MainActivity;
import com.valvato.b2b.R;
import com.valvato.b2b.lib.util.ActivityUtils;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.lib.widget.LoadingViewHelper;
import com.valvato.b2b.modle.mine.adapter.OrdersAdapter;
import com.valvato.b2b.modle.mine.activity.OrderDetailsActivity;
import com.valvato.b2b.modle.mine.activity.OrdersActivity;
import com.valvato.b2b.modle.mine.bean.GoodsItem;
import com.valvato.b2b.modle.mine.bean.ItemLabel;
import com.valvato.b2b.modle.mine.listener.RecyclerItemClickListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class OrderListPage implements HttpUtil.ResponseCallback {

    private View rootView;
    private RecyclerView recyclerView;
    private OrdersAdapter adapter;

    /**
     * Request id given to HttpUtil and matched in the callbacks.
     */
    private final int listType = 1;
    /**
     * Tab filter: 0 means all orders, and any other value is sent as status-1.
     */
    private int status;
    /**
     * Last page number taken from a server reply; it stays 0 until a non-empty page arrives.
     */
    private int currentPage;
    private int totalPage;
    /**
     * Set by loadPage and cleared in onComplete, it stops the scroll listener from firing a second
     * request for the same page.
     */
    private boolean loading;

    private OrdersActivity activity;

    public OrderListPage(final OrdersActivity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.item_order_pager, null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new OrdersAdapter(activity, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(activity, OrderDetailsActivity.class);
                // The detail screen receives the order id under "orderId".
                intent.putExtra("orderId", adapter.getOrders().get(position).getOrderId());
                activity.startActivity(intent);
            }

        }));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page loads only when the last row is visible, more pages remain and no
                // list request is marked as loading.
                if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1 && currentPage < totalPage && !loading) {
                    // Shows the "more" footer before the request; onComplete hides it again.
                    adapter.setHasMore(true);
                    loadPage(false);
                }
            }
        });

        // Binds the included no-data layout as the state view that showLoading, showLoadError,
        // showNoOrders and hideStateView all act on through getInstance(this).
        LoadingViewHelper.getInstance(this).bind(rootView.findViewById(R.id.include_nodatafound), null);
    }


    public View getView() {
        return rootView;
    }

    /**
     * This loads only into an empty list. Changing status on a filled pager does not refetch; call
     * reload() for that.
     */
    public void setStatus(int status) {
        this.status = status;
        if (adapter.getItemCount() == 0) {
            loadPage(true);
        }
    }

    /**
     * Paging and the loading flag are reset and rows are cleared before page 1 is fetched again.
     */
    public void reload() {
        currentPage = 0;
        totalPage = 0;
        loading = false;
        adapter.clear();
        loadPage(true);
    }

    /**
     * Builds the list URL from status and currentPage and sends it under listType; for example,
     * status 0 after page 2 asks for order/lists?page=3.
     */
    private void loadPage(boolean isFirstLoading) {
        // The flag is set for first loads too, so scrolling cannot start a parallel request while
        // page 1 is loading.
        loading = true;
        if (isFirstLoading) {
            // Only first loads cover the list with the loading view; later pages show the footer
            // instead.
            showLoading();
        }
        // status 0 sends no order filter; any other status sends order_status=status-1 (3 gives
        // order_status=2). The page sent is currentPage+1, so the first request after reload() is
        // page=1.
        HttpUtil.get(listType,
                "order/lists" + (status == 0 ? "?page=" + (currentPage + 1) : "?order_status=" + (status - 1) + "&page=" + (currentPage + 1)),
                this);
    }


    private void showLoading() {
        LoadingViewHelper.getInstance(this).showLoading();
    }

    private void showLoadError() {
        LoadingViewHelper.getInstance(this).setNoDataImage(R.drawable.icon_tips);
        LoadingViewHelper.getInstance(this).setNoDataTip(activity.getString(R.string.no_data_found));
        LoadingViewHelper.getInstance(this).setRefreshButtonText(activity.getString(R.string.reload));
        // Retry calls loadPage(true), which asks again for currentPage+1, since an error or a
        // non-zero reply leaves paging as it was.
        LoadingViewHelper.getInstance(this).setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                loadPage(true);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        LoadingViewHelper.getInstance(this).showNoData();
    }

    private void showNoOrders() {
        // Reuses the same state view with a different image, tip and button; here the button
        // leaves for the main screen instead of retrying.
        LoadingViewHelper.getInstance(this).setNoDataImage(R.drawable.icon_order_empty);
        LoadingViewHelper.getInstance(this).setNoDataTip(activity.getString(R.string.order_empty));
        LoadingViewHelper.getInstance(this).setRefreshButtonText(activity.getString(R.string.go_shopping));
        LoadingViewHelper.getInstance(this).setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                Intent intent = new Intent(activity, MainActivity.class);
                // CLEAR_TOP brings an existing MainActivity forward and drops the screens above
                // it. Then tab 1 is selected.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                MainActivity main = ActivityUtils.getMainActivity();
                if (main != null) {
                    main.switchTab(1);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        LoadingViewHelper.getInstance(this).showNoData();
    }

    private void hideStateView() {
        LoadingViewHelper.getInstance(this).hide();
    }

    /**
     * Parses one reply. It returns early only on a non-zero status; otherwise whatever orders were
     * built, even before an exception, are applied at the end.
     */
    private void parseOrderList(String result) {
        ArrayList<GoodsItem> orderList = new ArrayList<>();
        try {
            // Malformed JSON throws here; the catch leaves orderList empty, so on a first page the
            // empty-orders view appears rather than the error view.
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result);
            JSONObject jsonData = jsonObject.optJSONObject("data");
            // A non-zero status shows the retry view and leaves the rows and paging untouched.
            int status = jsonObject.optInt("status");
            // This local status is the reply's code and hides the tab-filter field of the same
            // name.
            if (status != 0) {
                showLoadError();
                return;
            }
            if (jsonData != null) {
                //订单通告信息
                String notice = "";
                // Notices are joined into one string with a run of spaces between items. With no
                // notices the activity gets an empty string on every successful reply.
                JSONArray arryNotice = jsonData.optJSONArray("notice");
                // Example: notices ["A","B"] become "A", the spacer, then "B"; a single notice
                // gets no spacer.
                if (arryNotice != null && arryNotice.length() > 0) {
                    int length = arryNotice.length();
                    for (int i = 0; i < length; i++) {
                        notice += arryNotice.optString(i);

                        if (i < length - 1) {
                            notice += "                      ";
                        }
                    }
                }
                activity.setNotice(notice);
                JSONArray arrayOrder = jsonData.optJSONArray("order_list");
                Log.i("OrderListAdapter", "arrayOrder=" + (arrayOrder == null ? 0 : arrayOrder.length()));
                if (arrayOrder != null && arrayOrder.length() > 0) {
                    // Paging is updated only when the page has orders. An empty page keeps the
                    // previous values.
                    currentPage = jsonData.optInt("current_page");
                    totalPage = jsonData.optInt("total_page");
                    for (int i = 0; i < arrayOrder.length(); i++) {
                        GoodsItem listItem = new GoodsItem();
                        ArrayList<ItemLabel> goodsImages = new ArrayList<>();

                        // An entry that is not an object comes back null, so the next line throws,
                        // and the catch keeps only the orders built before it, with paging already
                        // updated.
                        JSONObject jsondata = arrayOrder.optJSONObject(i);
                        JSONArray arrayGoodsImg = jsondata.optJSONArray("order_goods_img");
                        if (arrayGoodsImg != null && arrayGoodsImg.length() > 0) {
                            for (int j = 0; j < arrayGoodsImg.length(); j++) {
                                // A JSON null element becomes the text "null" here.
                                String imgUrl = arrayGoodsImg.get(j).toString();
                                ItemLabel goodsImage = new ItemLabel();
                                goodsImage.setUrl(imgUrl);
                                goodsImages.add(goodsImage);
                            }
                        }

                        listItem.setGoodsImages(goodsImages);
                        // Missing fields fall back to an empty string from optString and 0 from
                        // optInt.
                        listItem.setOrderId(jsondata.optString("order_id"));
                        listItem.setOrderSn(jsondata.optString("order_sn"));
                        listItem.setOrderStatus(jsondata.optInt("order_status"));
                        listItem.setOrderStatusName(jsondata.optString("order_status_name"));
                        listItem.setOrderPay(jsondata.optString("order_pay"));
                        listItem.setOrderShipping(jsondata.optString("order_shipping"));
                        listItem.setGoodsCount(jsondata.optInt("total_goods_count"));

                        orderList.add(listItem);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (orderList.size() > 0) {
            // Page 1 (or 0) replaces the existing rows instead of appending to them.
            if (currentPage <= 1) {
                adapter.clear();
            }
            // New rows are appended after any kept ones, and the state view is hidden in case it
            // covered page 1.
            adapter.addOrders(orderList);
            hideStateView();
        } else {
            // An empty later page keeps the rows already shown. Only an empty first page shows the
            // empty-orders view.
            if (currentPage > 1) {
                hideStateView();
            } else {
                showNoOrders();
            }
        }
    }

    @Override
    public void onSuccess(int requestCode, Object response, String result) {
        switch (requestCode) {
            case listType:
                parseOrderList(result);
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, Object response) {
        switch (requestCode) {
            case listType:
                // A failure on the first page shows the retry view. Failures on later pages leave
                // the current list as it is.
                if (currentPage < 1) {
                    showLoadError();
                }
                break;
        }
    }

    @Override
    public void onComplete(int requestCode, Object response) {
        switch (requestCode) {
            case listType:
                // This clears the loading flag and the "more" footer for list requests.
                loading = false;
                adapter.setHasMore(false);
                break;
        }
    }

    /**
     * Page number of the last non-empty reply, or 0 before any.
     */
    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
