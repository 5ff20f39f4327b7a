/*
 * Adapts a list of HomeGoodsBean to an AdapterView, one item_home_goods row per bean. setGoods
 * replaces the list reference and refreshes, and with no list set the count is 0.
 */
package com.valvato.b2b.modle.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.home.oftenbuy.GoodsViewHolder;
import com.valvato.b2b.modle.home.bean.HomeGoodsBean;

import java.util.List;

public class HomeGoodsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<HomeGoodsBean> goods;

    public HomeGoodsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setGoods(List<HomeGoodsBean> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goods != null ? goods.size() : 0;
    }

    @Override
    public HomeGoodsBean getItem(int position) {
        // Called for positions below getCount, so goods is non-null whenever it runs.
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder holder;
        // New rows store their GoodsViewHolder in the view tag and recycled rows read it back, so
        // one holder is created per row view and rebound on each reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_home_goods, parent, false);
            holder = new GoodsViewHolder(context, convertView);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }
        holder.bindData(getItem(position));
        return convertView;
    }
}
