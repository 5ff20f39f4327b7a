/*
 * Feeds a RecyclerView with a growing list of recommended goods followed by one footer row.
 * Callers append pages with addItems, empty the list with clearItems and toggle setLoading, and
 * each call refreshes the whole list. The footer reads the loading flag from this adapter. When
 * the context is an AdGoodsActivity, it also reads the current and total page from that activity
 * to decide whether more can load.
 */
package com.valvato.b2b.modle.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.home.activity.AdGoodsActivity;
import com.valvato.b2b.modle.home.oftenbuy.AdGoodsViewHolder;
import com.valvato.b2b.modle.home.bean.RecommandGoodsBean;
import com.valvato.b2b.modle.others.adapter2.FooterHolder;

import java.util.ArrayList;

public class AdGoodsAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private boolean loading;

    /**
     * View type codes: getItemViewType gives footType only to the last position and itemType to
     * every other one.
     */
    private final int itemType = 1, footType = 2;

    private ArrayList<RecommandGoodsBean> items;


    public AdGoodsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    public boolean getLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<RecommandGoodsBean> goodsBeanArr) {
        items.addAll(goodsBeanArr);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case itemType:
                View view = inflater.inflate(R.layout.item_ad_goods, parent, false);
                holder = new AdGoodsViewHolder(context, view);
                break;
            case footType:
                View footView = inflater.inflate(R.layout.item_list_foot, parent, false);
                holder = new FooterHolder(context, footView);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FooterHolder) {
            FooterHolder footHolder = (FooterHolder) holder;
            footHolder.setLoading(getLoading());
            // Page numbers are checked only when the adapter was built with an AdGoodsActivity;
            // any exception from those calls is printed and the footer keeps the loading state
            // already set.
            try {
                if (context instanceof AdGoodsActivity) {
                    AdGoodsActivity activity = (AdGoodsActivity) context;
                    footHolder.checkLoadEnd(activity.getCurrentPage(), activity.getTotalPage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (holder instanceof AdGoodsViewHolder) {
            AdGoodsViewHolder goodsHolder = (AdGoodsViewHolder) holder;
            // Item positions index items directly because the footer always sits after them.
            goodsHolder.bind(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty list still shows it: 0 goods give a count of
        // 1, and 3 goods give 4 with the footer at position 3.
        return items == null ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == getItemCount() - 1) ? footType : itemType;
    }
}
