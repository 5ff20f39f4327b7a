/*
 * Shows new-goods rows followed by a single footer row in a RecyclerView. Callers append pages
 * with addItems, reset with clearItems and toggle setLoadingMore, each of which refreshes the
 * whole list. When the footer is bound it takes the loading flag. If the context is a
 * NewGoodsRecomandActivity, the footer also takes that activity's current and total page so it can
 * tell whether the end has been reached.
 */
package com.valvato.b2b.modle.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.home.activity.NewGoodsRecomandActivity;
import com.valvato.b2b.modle.home.oftenbuy.NewGoodsViewHolder;
import com.valvato.b2b.modle.home.bean.NewRecommandBean;
import com.valvato.b2b.modle.others.adapter2.FooterHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @title 新品推荐适配器
 */

public class NewRecommandAdapter extends RecyclerView.Adapter{

    private LayoutInflater inflater;
    private Context context;
    private List<NewRecommandBean> items;
    /**
     * Read by the footer on every bind and set through setLoadingMore.
     */
    private boolean loadingMore;

    private final int typeItem=1;
    private final int typeFoot=2;

    /**
     * The context is handed to every holder; the footer's end-of-list check only runs when it is a
     * NewGoodsRecomandActivity.
     */
    public NewRecommandAdapter(Context context) {
        this.context= context;
        items=new ArrayList<>();
        inflater=LayoutInflater.from(context);
    }

    public void addItems(List<NewRecommandBean> beans){
        items.addAll(beans);
        notifyDataSetChanged();
    }

    public boolean getLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType){
            case typeItem:
                // Item
                View itemView=inflater.inflate(R.layout.item_goods_recommand,parent,false);
                holder = new NewGoodsViewHolder(context,itemView);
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
        if(holder instanceof NewGoodsViewHolder){
            NewGoodsViewHolder goodsHolder= (NewGoodsViewHolder) holder;
            goodsHolder.bind(items.get(position));
        }else if (holder instanceof FooterHolder){
            FooterHolder footHolder= (FooterHolder) holder;
            footHolder.setLoading(getLoadingMore());
            // Any exception from reading the page counts is printed and swallowed, so the footer
            // still shows its loading state.
            try {
                if (context instanceof NewGoodsRecomandActivity){
                    NewGoodsRecomandActivity activity= (NewGoodsRecomandActivity) context;
                    footHolder.checkLoadEnd(activity.getCurrentPage(),activity.getTotalPage());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Items plus one footer; an empty list yields 1, so only the footer is shown.
        int count =items==null?0:items.size();
        count=count+1;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 items, position 2 is the footer and returns typeFoot; positions 0 and 1 are
        // items.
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
