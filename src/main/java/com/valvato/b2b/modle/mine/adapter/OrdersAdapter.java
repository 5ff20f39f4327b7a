/*
 * Feeds one tab's order list to a RecyclerView and adds a footer row after the orders. addOrders
 * brings orders in, skipping ones already present, and clear takes them out. setHasMore records
 * whether more pages remain. The footer is bound from that flag and from the OrderListPage's
 * current and total page numbers, which the adapter reads but never changes.
 */
package com.valvato.b2b.modle.mine.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.mine.activity.OrdersActivity;
import com.valvato.b2b.modle.mine.order.OrderItemHolder;
import com.valvato.b2b.modle.mine.bean.GoodsItem;
import com.valvato.b2b.modle.mine.page.OrderListPage;
import com.valvato.b2b.modle.others.adapter2.FooterHolder;

import java.util.ArrayList;

/**
 * 订单列表Adapter
 */
public class OrdersAdapter extends RecyclerView.Adapter {
    private OrdersActivity activity;
    private LayoutInflater inflater;
    private ArrayList<GoodsItem> orders;
    /**
     * The two view type values must stay different, because getItemViewType returns them and
     * onCreateViewHolder switches on them.
     */
    private final int itemType = 1;//订单item
    private final int footerType = 2;
    private boolean hasMore;
    private OrderListPage orderPage;//当前生命这个orderPage的原因是处理加载更多数据

    public OrdersAdapter(OrdersActivity activity,OrderListPage orderPage) {
        this.activity = activity;
        orders = new ArrayList<>();
        inflater = LayoutInflater.from(activity);
        this.orderPage = orderPage;
    }

    /**
     * Returns the live list, so changes made by the caller alter what is shown once the adapter is
     * notified.
     */
    public ArrayList<GoodsItem> getOrders(){
        return orders;
    }
    /**
     * 是否有更多数据
     */
    public boolean isHasMore(){
        return hasMore;
    }

    /**
     * 设置是否有更多数据
     */
    public void setHasMore(boolean hasMore){
        this.hasMore = hasMore;
        // Notifying rebinds the footer so its loading state follows the new flag.
        notifyDataSetChanged();
    }
    /**
     * 添加订单数据
     */
    public void addOrders(ArrayList<GoodsItem> dataArray){
        // The array must not be null. Duplicates are judged by GoodsItem.equals.
        for (GoodsItem bean:dataArray) {
            if(!orders.contains(bean)){
                orders.add(bean);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void clear() {
        if (orders != null) {
            orders.clear();
            notifyDataSetChanged();
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType){
            case itemType:
                View view = inflater.inflate(R.layout.item_order_list, parent, false);
                viewHolder = new OrderItemHolder(activity,view);
                break;
            case footerType:
                view = inflater.inflate(R.layout.item_list_foot, parent, false);
                viewHolder = new FooterHolder(activity,view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof FooterHolder){
            FooterHolder footerHolder = (FooterHolder)holder;
            // The footer shows loading while more data exists, and it checks whether the last page
            // has been reached.
            footerHolder.setLoading(isHasMore());
            footerHolder.checkLoadEnd(orderPage.getCurrentPage(),orderPage.getTotalPage());
        }else if(holder instanceof OrderItemHolder){
            ((OrderItemHolder)holder).bind(orders.get(position),position);
        }
    }

    //获取数据的数量加上footerView的数量
    @Override
    public int getItemCount() {
        int count = orders == null?0:orders.size();
        // An empty list shows nothing, not even the footer. 5 orders give 6 rows: positions 0 to 4
        // for orders and 5 for the footer.
        return count == 0?0:count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, matching the single extra row added in
        // getItemCount.
        if(position == getItemCount()-1){
            return footerType;
        }else{
            return itemType;
        }
    }

    //引用Nuwa的Hack类
    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }
}
