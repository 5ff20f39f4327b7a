/*
 * Shows a page-by-page product list for CateGoodsActivity with one footer row always appended
 * after the goods. addGoods appends each newly loaded page and clearGoods empties the list for a
 * fresh query. setLoading toggles the footer's loading state. When bound, the footer reads the
 * current and total page counts from the hosting activity to decide whether to show that the end
 * has been reached.
 */
package com.valvato.b2b.modle.stock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.others.adapter2.FooterHolder;
import com.valvato.b2b.modle.stock.activity.CateGoodsActivity;
import com.valvato.b2b.modle.stock.adapter.holder.GoodsViewHolder;
import com.valvato.b2b.modle.stock.bean.StockProductBean;

import java.util.ArrayList;

/**
 * description：显示库存商品的适配器
 */

public class GoodsAdapter extends RecyclerView.Adapter {
    /**
     * View types that split the footer from goods rows; getItemViewType gives the footer type only
     * to the last position.
     */
    private final int TYPE_GOODS = 1, TYPE_FOOT = 2;

    private Context context;
    private LayoutInflater inflater;
    private boolean loading;

    /**
     * Assigned only in the constructor and never replaced, so it is never null and the footer row
     * always exists.
     */
    private ArrayList<StockProductBean> goods;

    public GoodsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        goods = new ArrayList<>();
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Redraws the whole list, although only the footer's look depends on this flag.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so earlier pages stay above the new ones.
     */
    public void addGoods(ArrayList<StockProductBean> goods) {
        this.goods.addAll(goods);
        notifyDataSetChanged();
    }

    public void clearGoods() {
        this.goods.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder mHolder = null;
        switch (viewType) {
            case TYPE_GOODS:
                View goodsView = inflater.inflate(R.layout.item_stock_goods, parent, false);
                mHolder = new GoodsViewHolder(context, goodsView);
                break;
            case TYPE_FOOT:
                View footView = inflater.inflate(R.layout.item_list_foot, parent, false);
                mHolder = new FooterHolder(context, footView);
                break;
        }
        return mHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer's page check runs only when the context is a CateGoodsActivity. In any other
        // host the footer shows only the loading flag. Any exception from the page lookup is
        // printed and swallowed so binding continues.
        if (holder instanceof FooterHolder) {
            FooterHolder footerHolder = (FooterHolder) holder;
            footerHolder.setLoading(isLoading());
            try {
                if (context instanceof CateGoodsActivity) {
                    CateGoodsActivity activity = (CateGoodsActivity) context;
                    footerHolder.checkLoadEnd(activity.getCurrentPage(), activity.getTotalPage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (holder instanceof GoodsViewHolder) {
            ((GoodsViewHolder) holder).bind(goods.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer. For example, with 3 goods the count is 4: positions 0 to
        // 2 are goods and position 3 is the footer.
        return goods == null ? 0 : goods.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == getItemCount() - 1 ? TYPE_FOOT : TYPE_GOODS);
    }
}
