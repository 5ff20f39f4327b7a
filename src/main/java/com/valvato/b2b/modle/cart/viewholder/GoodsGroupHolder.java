/*
 * Binds one warehouse group of an order: its limit warning, nested list of goods, money breakdown,
 * warehouse name and total, plus a header that opens or shuts the detail section. The constructor
 * builds a vertical nested RecyclerView with its own GoodsInfoAdapter once per holder, and bind
 * reuses it by swapping in the group's goods. The open or shut state lives on the
 * NewOrderGoodsAndInfo bean rather than the view, so a recycled holder restores the right state
 * when another group is bound to it.
 */
package com.valvato.b2b.modle.cart.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.cart.activity.ConfirmOrderActivity;
import com.valvato.b2b.modle.cart.bean.ConfirmMoneyBean;
import com.valvato.b2b.modle.cart.bean.GoodsSlots;
import com.valvato.b2b.modle.cart.bean.NewOrderGoodsAndInfo;

import java.util.List;

public class GoodsGroupHolder extends RecyclerView.ViewHolder {
    private ConfirmOrderActivity activity;
    private TextView goodsAmountView;
    private TextView shippingView;
    private TextView taxView;
    private View totalLayout;
    private View expandLayout;
    private TextView totalNumView;
    private TextView totalPriceView;
    private TextView warehouseView;
    private TextView priceView;
    private ImageView arrowView;
    private View limitLayout;
    private TextView limitView;
    private RecyclerView goodsList;
    /**
     * Created once per holder and refilled on each bind, so one holder reuses a single adapter for
     * every group it shows.
     */
    private com.valvato.b2b.modle.cart.adapter.GoodsInfoAdapter goodsAdapter;

    public GoodsGroupHolder(ConfirmOrderActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        this.goodsAmountView = (TextView) itemView.findViewById(R.id.tv_goods_amount);
        this.shippingView = (TextView) itemView.findViewById(R.id.tv_shipping);
        this.taxView = (TextView) itemView.findViewById(R.id.tv_taxi);
        this.totalLayout = itemView.findViewById(R.id.zongji_bencang_layout);
        this.expandLayout = itemView.findViewById(R.id.gone_layout);
        this.totalNumView = (TextView) itemView.findViewById(R.id.total_num);
        this.totalPriceView = (TextView) itemView.findViewById(R.id.total_price);
        this.warehouseView = (TextView) itemView.findViewById(R.id.cangku);
        this.priceView = (TextView) itemView.findViewById(R.id.price);
        this.arrowView = (ImageView) itemView.findViewById(R.id.arrow_image);
        this.limitLayout = itemView.findViewById(R.id.layout_limitinfo);
        this.limitView = (TextView) itemView.findViewById(R.id.tv_limit_info);
        this.goodsList = (RecyclerView) itemView.findViewById(R.id.orderlist);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        goodsList.setLayoutManager(layoutManager);
        goodsAdapter = new com.valvato.b2b.modle.cart.adapter.GoodsInfoAdapter(activity);
        goodsList.setAdapter(goodsAdapter);
    }

    public void bind(final NewOrderGoodsAndInfo info) {
        if (info == null) {
            return;
        }
        // An error text for the group shows the warning strip; otherwise the strip is hidden, so a
        // recycled row does not keep an older warning.
        if (!TextUtils.isEmpty(info.getErrorInfo())) {
            limitLayout.setVisibility(View.VISIBLE);
            limitView.setText(info.getErrorInfo());
        } else {
            limitLayout.setVisibility(View.GONE);
        }

        // A null list shows no rows rather than the previous group's goods.
        List<GoodsSlots> goods = info.getGoods_list();
        goodsAdapter.setGoods(goods);

        com.valvato.b2b.modle.cart.bean.ConfirmMoneyBean confirmMoneyBean = info.getConfirmMoneyBean();
        // Each amount is prefixed with the currency string; for example, a getYunfei value of 12.5
        // shows the prefix followed by 12.5.
        if (confirmMoneyBean != null) {
            goodsAmountView.setText(activity.getString(R.string.rmb) + confirmMoneyBean.getGoodAmount());
            shippingView.setText(activity.getString(R.string.rmb) + confirmMoneyBean.getYunfei());
            taxView.setText(activity.getString(R.string.rmb) + confirmMoneyBean.getShuifei());
            totalNumView.setText(confirmMoneyBean.getTotalNumber() + "");
            totalPriceView.setText(activity.getString(R.string.rmb) + confirmMoneyBean.getTotalAmount());
        } else {
            goodsAmountView.setText("");
            shippingView.setText("");
            taxView.setText("");
            totalNumView.setText("");
            totalPriceView.setText("");
        }
        priceView.setText(activity.getString(R.string.rmb) + info.getCangktotalMoney());
        warehouseView.setText(info.getCangkuName());
        // The arrow follows the section: it points up when the section is open and down when it is
        // shut.
        if (info.isExpanded()) {
            expandLayout.setVisibility(View.VISIBLE);
            arrowView.setImageResource(R.drawable.arrow_up);
        } else {
            expandLayout.setVisibility(View.GONE);
            arrowView.setImageResource(R.drawable.arrow_down);
        }
        // The listener is replaced on every bind, so it toggles the bean now shown rather than one
        // bound earlier.
        totalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current visibility rather than the bean, then writes the new state
                // back to the bean so it survives scrolling and recycling.
                if (expandLayout.getVisibility() == View.VISIBLE) {
                    expandLayout.setVisibility(View.GONE);
                    arrowView.setImageResource(R.drawable.arrow_down);
                    info.setExpanded(false);
                } else {
                    expandLayout.setVisibility(View.VISIBLE);
                    arrowView.setImageResource(R.drawable.arrow_up);
                    info.setExpanded(true);
                }
            }
        });

    }
}
