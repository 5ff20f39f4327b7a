/*
 * Binds one product row in a search result list: sale price, image, title, struck-through market
 * price, a grid of modes and a sold-out marker. Stock and price come from the product's default
 * mode. bind stores the product so that the cart button's handler can read it later, and a tap on
 * the row opens the goods detail screen. Adding to the cart either sends one mode at once or opens
 * a mode dialog when the product has several. On success, the handler casts the context to the
 * search activity to animate its cart icon and update the count.
 */
package com.valvato.b2b.modle.others.adapter2;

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
import com.valvato.b2b.modle.others.activity.GoodSearchListActivity;
import com.valvato.b2b.modle.others.activity.GoodsDetailsActivity;
import com.valvato.b2b.modle.others.adapter.SearchModeAdapter;
import com.valvato.b2b.modle.others.bean.GoodsModeBean;
import com.valvato.b2b.modle.others.bean.ProductBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ProductHolder extends RecyclerView.ViewHolder {

    private DraweeView icon;
    private TextView title;
    private TextView prePrice;
    private TextView marketPrice;
    private RecyclerView modeList;
    private View rootView;
    private SearchModeAdapter modeAdapter;
    private Context context;
    private ProductBean product;
    private ImageView cartButton;
    private View soldOutView;

    public ProductHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        rootView = itemView;
        initViews();
    }

    private void initViews() {
        prePrice = (TextView) rootView.findViewById(R.id.tv_pre_price);
        icon = (DraweeView) rootView.findViewById(R.id.iv_icon);
        marketPrice = (TextView) rootView.findViewById(R.id.tv_market_price);
        title = (TextView) rootView.findViewById(R.id.tv_title);
        cartButton = (ImageView) rootView.findViewById(R.id.v_cart);
        soldOutView = rootView.findViewById(R.id.v_sold);
        modeList = (RecyclerView) rootView.findViewById(R.id.mode_recyclerView);
        // The nested grid lays out four modes per row. The adapter is created once per holder and
        // refilled through setModes on each bind.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        modeList.setLayoutManager(gridLayoutManager);
        modeAdapter = new SearchModeAdapter(context);
        modeList.setAdapter(modeAdapter);
    }


    public void bind(final ProductBean bean) {
        product = bean;
        // Both the stock check and the sale price look up this default mode, not the first mode in
        // the list.
        int mode_id = bean.getDefault_mode();
        //售罄状态
        int store = getStoreNum(bean, mode_id);
        // When no mode matches the default, getStoreNum returns 0, so the row also shows as sold
        // out.
        if (store <= 0) {
            soldOutView.setVisibility(View.VISIBLE);
        } else {
            soldOutView.setVisibility(View.GONE);
        }

        List<GoodsModeBean> goodsModeBeanList = bean.getGoodsModeBeanList();
        if (goodsModeBeanList != null && goodsModeBeanList.size() > 0) {
            modeAdapter.setModes(goodsModeBeanList);
        } else {
            // A recycled row must not keep the modes of the product it showed before.
            modeAdapter.setModes(new ArrayList<GoodsModeBean>());
        }

        String imgUrl = bean.getGoods_image();
        icon.setImage(imgUrl);
        if (!TextUtils.isEmpty(bean.getGoods_unit())) {
            // The sale price is formatted to two decimals, so 12.5 becomes 12.50, and "/unit"
            // follows when a unit is set. With no matching mode the price shows as 0.00.
            prePrice.setText(context.getResources().getString(R.string.rmb) + new DecimalFormat("#0.00").format(getSalePrice(bean, mode_id)) + "/" + bean.getGoods_unit());
        } else {
            prePrice.setText(context.getResources().getString(R.string.rmb) + new DecimalFormat("#0.00").format(getSalePrice(bean, mode_id)));
        }

        title.setText(bean.getGoods_title());

        StringBuilder sb = new StringBuilder();
        // The market price is appended just as the getter returns it. Unlike the sale price, it is
        // not formatted to two decimals.
        sb.append(context.getResources().getString(R.string.rmb)).append(bean.getMarket_price());
        marketPrice.setText(sb.toString());
        marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // Both listeners are set again on each bind, so a recycled row opens and adds the product
        // it now shows. The row click captures bean, while addToCart reads the product field.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoodsDetailsActivity.start(context, bean.getGoods_id());
            }
        });

        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception thrown while the add is being started is printed rather than
                // propagated out of the click.
                try {
                    addToCart();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Scans every mode and keeps the last one whose id matches, so with duplicate ids the later
     * entry wins. It returns 0 when the list is null or no mode matches.
     */
    private double getSalePrice(ProductBean bean, int mode_id) {
        double sale_price = 0;
        List<GoodsModeBean> goodsModeBeanList = bean.getGoodsModeBeanList();
        if (goodsModeBeanList != null) {
            for (int i = 0; i < goodsModeBeanList.size(); i++) {
                GoodsModeBean mode = goodsModeBeanList.get(i);
                if (mode != null && mode.getMode_id() == mode_id) {
                    sale_price = mode.getSale_price();
                }
            }
        }
        return sale_price;
    }

    /**
     * Uses the same scan as getSalePrice but reads stock: the last matching mode wins, and the
     * result is 0 when none match, which bind treats as sold out.
     */
    private int getStoreNum(ProductBean bean, int mode_id) {
        int store = 0;
        List<GoodsModeBean> goodsModeBeanList = bean.getGoodsModeBeanList();
        if (goodsModeBeanList != null) {
            for (int i = 0; i < goodsModeBeanList.size(); i++) {
                GoodsModeBean mode = goodsModeBeanList.get(i);
                if (mode != null && mode.getMode_id() == mode_id) {
                    store = mode.getStore_num();
                }
            }
        }
        return store;
    }

    /**
     * 添加商品
     */
    private void addToCart() {
        // Guards against a tap before bind has set a product.
        if (product == null) {
            return;
        }

        // A product whose sold-out value is 11 is refused with a toast before any request is sent.
        if (product.getIs_sold_out() == 11) {
            Toast.makeText(context, context.getString(R.string.sold_out_tip), Toast.LENGTH_SHORT).show();
            return;
        }

        // A null list or a single mode is added directly. An empty list goes to the dialog, the
        // same as two or more modes.
        if (product.getGoodsModeBeanList() == null || product.getGoodsModeBeanList().size() == 1) {
            // The value -1 is only an initial value; given the condition above, one of the two
            // branches below always replaces it.
            int mode_id = -1;
            if(product.getGoodsModeBeanList()==null){
                // Without a mode list, the default mode is sent; the server adds sale_base_num.
                mode_id = product.getDefault_mode();
            }else if (product.getGoodsModeBeanList().size() == 1) {
                mode_id = product.getGoodsModeBeanList().get(0).getMode_id();
            }
            AddCartController addCartController = new AddCartController(context);
            addCartController.addToCart(product.getGoods_id(), mode_id, new AddCartController.AddCartCallback() {
                @Override
                public void onModeAdded(boolean success, int cartNum) {
                    if (success) {
                        // Requires the context to be a GoodSearchListActivity. Its cart icon is
                        // given the product image before AddCartAnimator plays on it, and then the
                        // cart count is updated with cartNum.
                        GoodSearchListActivity activity = ((GoodSearchListActivity) context);
                        activity.getAddCartIcon().setImage(product.getGoods_image());
                        AddCartAnimator.getInstance().playAnimation(context, false, activity.getAddCartIcon());
                        activity.updateCartCount(cartNum);
                    }
                }
            });
        } else {
            AddCartController addCartController = new AddCartController(context);
            // The dialog receives the sale base number, the mode list, the unit and the default
            // mode, and reports back through the same callback type as the direct path.
            addCartController.showAddCartDialog(product.getGoods_id(), product.getSale_base_num(), product.getGoodsModeBeanList(), product.getGoods_unit(), product.getDefault_mode(), new AddCartController.AddCartCallback() {
                @Override
                public void onModeAdded(boolean success, int cartNum) {
                    // As on the single-mode path, a failed add plays no animation.
                    if (!success) {
                        return;
                    }
                    // This has the same context requirement as the single-mode path.
                    GoodSearchListActivity activity = ((GoodSearchListActivity) context);
                    activity.getAddCartIcon().setImage(product.getGoods_image());
                    AddCartAnimator.getInstance().playAnimation(context, false, activity.getAddCartIcon());
                    activity.updateCartCount(cartNum);
                }
            });
        }
    }


}
