/*
 * Shows one row of a frequently bought goods list, with image, title, past purchase count with
 * unit, sold-out mark and sale price. The adapter constructs it with a context and a cart
 * callback, then calls bind for each row. bind fills the views and sets both click listeners: a
 * row tap opens the goods detail screen, and the cart icon passes the bean to the callback.
 */
package com.valvato.b2b.modle.home.oftenbuy;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.widget.DraweeView;
import com.valvato.b2b.modle.home.bean.HomeOftenBuyBean;
import com.valvato.b2b.modle.home.link.ItemCallback;
import com.valvato.b2b.modle.others.activity.GoodsDetailsActivity;

public class OftenBuyViewHolder extends RecyclerView.ViewHolder {

    private DraweeView icon;
    private TextView titleView;
    private TextView historyCountView;
    private TextView prePriceView;
    private ImageView cartView;
    private View soldView;

    private Context context;
    private View itemView;
    private HomeOftenBuyBean goodsBean;
    private ItemCallback cartListener;

    public OftenBuyViewHolder(Context i_context, View i_itemView, ItemCallback i_cartListener) {
        super(i_itemView);
        context = i_context;
        itemView = i_itemView;
        cartListener = i_cartListener;
        findViews();
    }

    private void findViews() {
        icon = (DraweeView) itemView.findViewById(R.id.iv_icon);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        historyCountView = (TextView) itemView.findViewById(R.id.tv_history_count);
        prePriceView = (TextView) itemView.findViewById(R.id.tv_pre_price);
        cartView = (ImageView) itemView.findViewById(R.id.v_cart);
        soldView = itemView.findViewById(R.id.v_sold);
    }

    /**
     * Each bind replaces goodsBean and sets new listeners, so a recycled holder always acts on its
     * latest row. A null bean leaves the views showing the previous row's content.
     */
    public void bind(HomeOftenBuyBean i_goods) {
        goodsBean = i_goods;
        if (goodsBean != null) {
            icon.setImage(goodsBean.getGoods_img());
            titleView.setText(goodsBean.getGoods_title());
            if(!TextUtils.isEmpty(goodsBean.getGoods_unit())){
                // The unit is appended straight after the count with no space; with no unit only
                // the count is shown.
                historyCountView.setText(goodsBean.getBuy_nums()+goodsBean.getGoods_unit());
            }else{
                historyCountView.setText(goodsBean.getBuy_nums());
            }
            // store_num is a string parsed as an int; zero or less shows the sold-out overlay.
            if(Integer.parseInt(i_goods.getStore_num())<=0){
                soldView.setVisibility(View.VISIBLE);
            }else {
                soldView.setVisibility(View.GONE);
            }
            // Builds HTML so that only the currency sign and price are orange, for example "¥12.5"
            // in orange followed by "/box" in the default colour.
            StringBuilder sb = new StringBuilder();
            sb.append("<font color='#FE9402'>");
            sb.append(context.getString(R.string.rmb));
            sb.append(goodsBean.getGoods_price().getSale_price());
            sb.append("</font>");
            if (!TextUtils.isEmpty(goodsBean.getGoods_unit())) {
                sb.append("/" );
                sb.append(goodsBean.getGoods_unit());
            }
            prePriceView.setText(Html.fromHtml(sb.toString()));
        }

        // Both listeners read goodsBean when clicked, so they act on the bean from the latest
        // bind; with no bean the row tap does nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsBean == null) {
                    return;
                }
                Intent intent = new Intent(context, GoodsDetailsActivity.class);
                intent.putExtra("goodsId", goodsBean.getGoods_id());
                context.startActivity(intent);
            }
        });

        cartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the row tap, this calls the callback even when goodsBean is null.
                cartListener.handle(goodsBean);
            }
        });
    }
}
