/*
 * Binds one recommended-goods entry to a row: image, title, a grid of its modes, the sale price
 * and stock of its default mode, and a struck-through market price. Price and stock are found by
 * scanning the goods' mode list for the default mode id. Tapping the row opens goods details.
 * Tapping the cart icon either shows a mode dialog or adds straight to the cart, and a successful
 * add plays the add-to-cart animation. Inside AdGoodsActivity, a successful add also updates that
 * activity's cart icon and count.
 */
package com.valvato.b2b.modle.home.oftenbuy;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.widget.DraweeView;
import com.valvato.b2b.modle.cart.manager.AddCartAnimator;
import com.valvato.b2b.modle.cart.manager.AddCartController;
import com.valvato.b2b.modle.home.activity.AdGoodsActivity;
import com.valvato.b2b.modle.home.bean.RecommandGoodsBean;
import com.valvato.b2b.modle.others.activity.GoodsDetailsActivity;
import com.valvato.b2b.modle.others.adapter.SearchModeAdapter;
import com.valvato.b2b.modle.others.bean.GoodsModeBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AdGoodsViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private DraweeView image;
    private View soldOutView;
    private TextView title;
    private TextView prePrice;
    private TextView marketPrice;
    private ImageView cartButton;
    /**
     * Four-column vertical grid of the goods' modes, filled through modeAdapter on each bind.
     */
    private RecyclerView modeList;

    private SearchModeAdapter modeAdapter;

    public AdGoodsViewHolder(Context context, View itemView) {
        super(itemView);
        this.context=context;
        soldOutView=itemView.findViewById(R.id.v_sold);
        image=(DraweeView) itemView.findViewById(R.id.iv_icon);
        title=(TextView) itemView.findViewById(R.id.tv_title);
        prePrice=(TextView) itemView.findViewById(R.id.tv_pre_price);
        marketPrice=(TextView) itemView.findViewById(R.id.tv_market_price);
        cartButton=(ImageView) itemView.findViewById(R.id.v_cart);
        modeList=(RecyclerView) itemView.findViewById(R.id.mode_recyclerView);
        // The grid is set up once per holder; later binds only swap the adapter's data.
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        modeList.setLayoutManager(manager);
        modeAdapter = new SearchModeAdapter(context);
        modeList.setAdapter(modeAdapter);

    }

    public void bind(final RecommandGoodsBean goods) {
        int defaultMode=goods.getDefaultMode();
        image.setImage(goods.getGoodsImg());
        title.setText(goods.getGoodsTitle());

        List<GoodsModeBean> beanList=goods.getGoodsModeBeanList();
        // With no entries the grid is emptied, so a recycled row shows none of the previous goods'
        // modes.
        if(beanList!=null && beanList.size()>0){
            modeAdapter.setModes(beanList);
        }else{
            modeAdapter.setModes(new ArrayList<GoodsModeBean>());
        }

        // The price text is the rmb string plus the default mode's sale price with two decimals,
        // followed by '/unit' when a unit exists. For example, price 9 and unit 'box' give rmb +
        // '9.00/box', and with no unit just rmb + '9.00'.
        if(TextUtils.isEmpty(goods.getGoodsUnit())){
            String  pre=context.getString(R.string.rmb)+ new DecimalFormat("#0.00").format(getSalePrice(goods,defaultMode));
            prePrice.setText(pre);
        }else{
            String  pre=context.getString(R.string.rmb)+ new DecimalFormat("#0.00").format(getSalePrice(goods,defaultMode))+"/"+goods.getGoodsUnit();
            prePrice.setText(pre);
        }


        int storeNum = getStoreNum(goods, defaultMode);
        // Only a stock of exactly zero marks the goods sold out; a default mode missing from the
        // list also yields 0 and so shows the sold-out view.
        if (storeNum == 0) {
            soldOutView.setVisibility(View.VISIBLE);
        } else {
            soldOutView.setVisibility(View.GONE);

        }
        marketPrice.setText(context.getString(R.string.rmb)+goods.getMarketPrice());
        // setFlags replaces the paint's flags with strike-through alone.
        marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // Listeners are set again on every bind, so a recycled row acts on the goods it now shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetailsActivity.start(context,goods.getGoodsId());
            }
        });

        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToCart(goods);
            }
        });
    }

    /**
     * 获取商品销售价
     */
    private double getSalePrice(RecommandGoodsBean goods, int mode_id) {
        // Walks every mode and keeps the sale price of the last one whose id matches, skipping
        // null entries. It returns 0 when the list is null or nothing matches. For example, modes
        // 5 priced 12.5 and 7 priced 9.0 with mode_id 7 give 9.0.
        double salePrice = 0;
        List<GoodsModeBean> goodsModeBeanList = goods.getGoodsModeBeanList();
        if (goodsModeBeanList != null) {
            GoodsModeBean modeBean;
            for (int i = 0; i < goodsModeBeanList.size(); i++) {
                modeBean = goodsModeBeanList.get(i);
                if (modeBean != null) {
                    if (modeBean.getMode_id() == mode_id) {
                        salePrice = modeBean.getSale_price();
                    }
                }
            }
        }
        return salePrice;
    }

    /**
     * 获取库存
     */
    private int getStoreNum(RecommandGoodsBean goods, int mode_id) {
        // Same scan as getSalePrice, but for stock: the last matching mode wins, and the result is
        // 0 when none match.
        int store_num = 0;
        List<GoodsModeBean> goodsModeBeanList = goods.getGoodsModeBeanList();
        if (goodsModeBeanList != null) {
            GoodsModeBean modeBean;
            for (int i = 0; i < goodsModeBeanList.size(); i++) {
                modeBean = goodsModeBeanList.get(i);
                if (modeBean != null) {
                    if (modeBean.getMode_id() == mode_id) {
                        store_num = modeBean.getStore_num();
                    }
                }
            }
        }
        return store_num;
    }

    private void addToCart(RecommandGoodsBean bean) {
        final RecommandGoodsBean goodsBean = bean;
        if (goodsBean != null) {
            // When getSoldNums returns 11, only the sold-out toast is shown and nothing is added.
            if (goodsBean.getSoldNums() == 11) {
                Toast.makeText(context, context.getString(R.string.sold_out_tip), Toast.LENGTH_SHORT).show();

            } else if (goodsBean.getGoodsModeBeanList() != null && (goodsBean == null || goodsBean.getGoodsModeBeanList().size() != 1)) {
                //弹出模号信息
                AddCartController addCartController = new AddCartController(context);
                // Reached when the mode list is non-null and its size is not 1, so an empty list
                // also opens the dialog. The dialog receives the stock count, unit and default
                // mode.
                addCartController.showAddCartDialog(goodsBean.getGoodsId(), goodsBean.getStoreNum(), goodsBean.getGoodsModeBeanList(),
                        goodsBean.getGoodsUnit(), goodsBean.getDefaultMode(), new AddCartController.AddCartCallback() {
                            @Override
                            public void onModeAdded(boolean isSuccess, int cartModelCount) {
                                // A failed add leaves the cart icon and count unchanged.
                                if (!isSuccess) {
                                    return;
                                }
                                // Only an AdGoodsActivity host gets its cart icon image and count
                                // updated; any other host just plays the animation with no target
                                // view.
                                if (context instanceof AdGoodsActivity) {
                                    AdGoodsActivity adGoodsActivity = (AdGoodsActivity) context;
                                    adGoodsActivity.getCartIcon().setImage(goodsBean.getGoodsImg());
                                    AddCartAnimator.getInstance().playAnimation(context, false, adGoodsActivity.getCartIcon());
                                    adGoodsActivity.setCartCount(cartModelCount);
                                } else {
                                    AddCartAnimator.getInstance().playAnimation(context, false, null);
                                }
                            }
                        });
            } else {
                // Reached only with no mode list or exactly one mode, so one of the branches below
                // always replaces -1. A null list sends getSaleBaseNum as the id, and a single
                // mode sends its mode id.
                int modelId = -1;
                if (goodsBean.getGoodsModeBeanList() == null) {
                    modelId = goodsBean.getSaleBaseNum();
                } else {
                    if (goodsBean.getGoodsModeBeanList().size() == 1) {
                        modelId = goodsBean.getGoodsModeBeanList().get(0).getMode_id();
                    }
                }
                AddCartController addCartController = new AddCartController(context);
                addCartController.addToCart(goodsBean.getGoodsId(), modelId, new AddCartController.AddCartCallback() {
                    @Override
                    public void onModeAdded(boolean isSuccess, int cartModelCount) {
                        // On success, the icon, animation and count updates match the dialog path;
                        // on failure nothing happens.
                        if (isSuccess) {
                            if (context instanceof AdGoodsActivity) {
                                AdGoodsActivity adGoodsActivity = (AdGoodsActivity) context;
                                adGoodsActivity.getCartIcon().setImage(goodsBean.getGoodsImg());
                                AddCartAnimator.getInstance().playAnimation(context, false, adGoodsActivity.getCartIcon());
                                adGoodsActivity.setCartCount(cartModelCount);
                            } else {
                                AddCartAnimator.getInstance().playAnimation(context, false, null);
                            }
                        }
                    }
                });
            }

        }
    }
}
