/*
 * Feeds a RecyclerView with recommended-goods rows followed by one footer row that shows a loading
 * state. Callers append rows with addItems, empty the list with clearItems and toggle the footer
 * with setLoadingMore, and each of these refreshes the whole list. The footer is always the last
 * position, so the count is the list size plus one. Item rows use HotRecommendViewHolder, which
 * receives the callback given to the constructor. The footer uses FooterHolder and is told whether
 * loadingMore is set.
 */
package com.valvato.b2b.modle.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.home.oftenbuy.HotRecommendViewHolder;
import com.valvato.b2b.modle.home.bean.HotRecommandBean;
import com.valvato.b2b.modle.home.link.ItemCallback;
import com.valvato.b2b.modle.others.adapter2.FooterHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @title 用户推荐商品适配器
 */

public class HotRecommandAdapter extends RecyclerView.Adapter {


    private List<HotRecommandBean> items;
    private LayoutInflater inflater;
    private Context context;

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private final int typeItem = 1;
    private final int typeFoot = 2;
    private boolean loadingMore;
    private ItemCallback callback;

    public HotRecommandAdapter(Context context, ItemCallback callback) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        this.callback = callback;
    }

    public boolean getLoadingMore() {
        return loadingMore;
    }

    /**
     * A full refresh is needed so the footer is rebound and picks up the new flag.
     */
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
        notifyDataSetChanged();
    }

    public void addItems(List<HotRecommandBean> beans){
        items.addAll(beans);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType){
            case typeItem:
                // Item
                View itemView=inflater.inflate(R.layout.item_home_hot_sale,parent,false);
                holder = new HotRecommendViewHolder(context,itemView,callback);

                break;
            case typeFoot:
                // Foot
                View footView=inflater.inflate(R.layout.item_list_foot,parent,false);
                holder=new FooterHolder(context,footView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only item rows index into items, and since the footer sits after them, an item row's
        // position equals its list index.
        if (holder instanceof FooterHolder){
            FooterHolder footerHolder= (FooterHolder) holder;
            footerHolder.setLoading(getLoadingMore());
        }else if (holder instanceof HotRecommendViewHolder){
            HotRecommendViewHolder goodsHolder= (HotRecommendViewHolder) holder;
            goodsHolder.bindData(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // One slot is added for the footer. Three items give a count of 4, and position 3 is the
        // footer; an empty list still gives 1, so only the footer shows.
        int count =items==null?0:items.size();
        count=count+1;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer, so with 3 items position 3 returns typeFoot and
        // positions 0 to 2 return typeItem.
        if(position==getItemCount()-1){
            return typeFoot;
        }
        return typeItem;
    }

    public void clearItems(){
        if (items!=null){
            items.clear();
            notifyDataSetChanged();
        }
    }

}
