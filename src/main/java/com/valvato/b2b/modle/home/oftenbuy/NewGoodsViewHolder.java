/*
 * Binds one new-goods entry to a row and handles its row tap and cart button. bind stores the
 * entry in bean, which addToCart reads later, so the cart button always acts on the goods bound
 * last. Price and stock come from the mode in the mode list whose id equals the default mode. Cart
 * results go to the hosting NewGoodsRecomandActivity, which must be the context.
 */
package com.valvato.b2b.modle.home.oftenbuy;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.widget.DraweeView;
import com.valvato.b2b.modle.cart.manager.AddCartAnimator;
import com.valvato.b2b.modle.cart.manager.AddCartController;
import com.valvato.b2b.modle.home.activity.NewGoodsRecomandActivity;
import com.valvato.b2b.modle.home.bean.NewRecommandBean;
import com.valvato.b2b.modle.others.activity.GoodsDetailsActivity;
import com.valvato.b2b.modle.others.bean.GoodsModeBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * @title 新品推荐商品
 */

public class NewGoodsViewHolder extends RecyclerView.ViewHolder{

    private Context context;
    private View rootView;
    private DraweeView image;
    private TextView title;
    private TextView prePrice;
    private TextView marketPrice;
    private View soldOutView;
    private ImageView cartButton;

    /**
     * Set by bind. addToCart and its callbacks read this field rather than taking a parameter.
     */
    private NewRecommandBean bean;

    public NewGoodsViewHolder(Context context, View itemView) {
        super(itemView);
        this.context= context;
        this.rootView=itemView;
        initViews();
    }

    private void initViews() {
        prePrice=(TextView) rootView.findViewById(R.id.tv_pre_price);
        image=(DraweeView) rootView.findViewById(R.id.iv_icon);
        marketPrice=(TextView) rootView.findViewById(R.id.tv_market_price);
        title=(TextView) rootView.findViewById(R.id.tv_title);
        cartButton=(ImageView) rootView.findViewById(R.id.v_cart);
        soldOutView=rootView.findViewById(R.id.v_sold);

    }

    /**
     * 绑定数据
     */
    public void bind(final NewRecommandBean goods) {
        bean=goods;
        String imgUrl=goods.getGoods_img();
        int defaultMode=goods.getDefault_mode();
        // A null or empty URL falls back to a local placeholder drawable, so a recycled row does
        // not keep the previous image.
        if(!TextUtils.isEmpty(imgUrl)){
            image.setImage(imgUrl);
        }else{
            image.setImageResource(R.drawable.icon_user_photo_default);
        }

        int storeNum = getStoreNum(goods, goods.getDefault_mode());
        // Zero or negative stock, including a default mode not found in the list, shows the
        // sold-out view.
        if (storeNum <= 0) {
            soldOutView.setVisibility(View.VISIBLE);
        } else {
            soldOutView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(goods.getGoods_unit())) {
            String str = context.getString(R.string.rmb);
            String price = new DecimalFormat("#0.00").format(getSalePrice(goods, defaultMode));
            String unit = goods.getGoods_unit();
            // Only the currency and price are colored through Html.fromHtml, and the '/unit' part
            // keeps the view's own text color. For example, price 12.5 and unit 'box' render as a
            // colored rmb + '12.50' followed by '/box'.
            String strModel = "<font color='#FE9402'>" + str + price + "</font>" + "/" + unit;
            prePrice.setText(Html.fromHtml(strModel));
        } else {
            String str = context.getString(R.string.rmb);
            String price = new DecimalFormat("#0.00").format(getSalePrice(goods, defaultMode));
            String strModel = "<font color='#FE9402'>" + str + price + "</font>";
            prePrice.setText(Html.fromHtml(strModel));
        }

        title.setText(goods.getGoods_title());

        StringBuilder builder=new StringBuilder();
        // The market price is appended as the bean gives it, without the two-decimal formatting
        // used for the sale price.
        builder.append(context.getResources().getString(R.string.rmb)).append(goods.getMarket_price());
        marketPrice.setText(builder.toString());
        marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetailsActivity.start(context,goods.getGoods_id());
            }
        });

        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception thrown while starting the add is printed and swallowed instead of
                // propagating out of the click.
                try {
                    addToCart();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取商品销售价
     */
    private double getSalePrice(NewRecommandBean goods, int mode_id) {
        // The last mode whose id matches wins, and null modes are skipped. A null list or no match
        // returns 0, which bind shows as 0.00.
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
    private int getStoreNum(NewRecommandBean goods, int mode_id) {
        // Stock of the last matching mode, or 0 when none matches, which bind treats as sold out.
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

    private void addToCart() {
        final NewRecommandBean goodsBean = bean;
        if (goodsBean != null) {
            // When getIs_sold_out returns 11, only the sold-out toast is shown and nothing is
            // added.
            if (goodsBean.getIs_sold_out() == 11) {
                Toast.makeText(context, context.getString(R.string.sold_out_tip), Toast.LENGTH_SHORT).show();

            } else if (goodsBean.getGoodsModeBeanList() != null && (goodsBean == null || goodsBean.getGoodsModeBeanList().size() != 1)) {
                //弹出模号信息
                AddCartController addCartController = new AddCartController(context);
                // Reached when the list is non-null and its size is not 1, so an empty list also
                // opens the dialog. The dialog receives the sale base number, unit and default
                // mode.
                addCartController.showAddCartDialog(goodsBean.getGoods_id(), goodsBean.getSale_base_num(), goodsBean.getGoodsModeBeanList(),
                        goodsBean.getGoods_unit(), goodsBean.getDefault_mode(), new AddCartController.AddCartCallback() {
                            @Override
                            public void onModeAdded(boolean isSuccess, int cartModelCount) {
                                // The cast requires this holder to be hosted in
                                // NewGoodsRecomandActivity. Nothing changes when the add failed.
                                if (!isSuccess) {
                                    return;
                                }
                                NewGoodsRecomandActivity activity = (NewGoodsRecomandActivity) context;
                                activity.getCartIconView().setImage(bean.getGoods_img());
                                AddCartAnimator.getInstance().playAnimation(context, false, activity.getCartIconView());
                                activity.updateCartCount(cartModelCount);
                            }
                        });

            } else {
                // Reached only with no mode list or exactly one mode. A null list sends
                // the default mode as the id, and a single mode sends its mode id.
                int modelId = -1;
                if (goodsBean.getGoodsModeBeanList() == null) {
                    modelId = goodsBean.getDefault_mode();
                } else {
                    if (goodsBean.getGoodsModeBeanList().size() == 1) {
                        modelId = goodsBean.getGoodsModeBeanList().get(0).getMode_id();
                    }
                }
                AddCartController addCartController = new AddCartController(context);
                addCartController.addToCart(goodsBean.getGoods_id(), modelId, new AddCartController.AddCartCallback() {
                    @Override
                    public void onModeAdded(boolean isSuccess, int cartModelCount) {
                        // A failed add does nothing. A successful one sets the activity's cart
                        // icon to the goods image, animates toward it and updates the cart count,
                        // the same as the dialog path.
                        if (isSuccess) {
                            NewGoodsRecomandActivity activity = (NewGoodsRecomandActivity) context;
                            activity.getCartIconView().setImage(bean.getGoods_img());
                            AddCartAnimator.getInstance().playAnimation(context, false, activity.getCartIconView());
                            activity.updateCartCount(cartModelCount);
                        }
                    }
                });
            }

        }
    }
}
