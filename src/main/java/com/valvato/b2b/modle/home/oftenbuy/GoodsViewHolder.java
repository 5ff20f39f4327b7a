/*
 * Binds one good to a row: image, title, the price and stock of its default mode, a struck-through
 * market price, and a three-column grid of its modes. Tapping the row opens the goods detail
 * screen. Tapping the cart icon goes to addToCart, which refuses sold-out goods, adds single-mode
 * goods directly and shows a mode dialog for the rest. A successful add plays the cart animation.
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
import com.valvato.b2b.modle.home.bean.HomeGoodsBean;
import com.valvato.b2b.modle.others.activity.GoodsDetailsActivity;
import com.valvato.b2b.modle.others.adapter.SearchModeAdapter;
import com.valvato.b2b.modle.others.bean.GoodsModeBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodsViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private DraweeView image;
    private TextView titleView;
    private TextView priceView;
    private TextView marketPriceView;
    private ImageView cartView;
    private View soldView;

    private RecyclerView modeRecyclerView;
    private SearchModeAdapter modeAdapter;

    public GoodsViewHolder(Context context, View itemView){
        super(itemView);
        this.context = context;
        initViews();
    }

    private void initViews(){
        image = (DraweeView) itemView.findViewById(R.id.iv_icon);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        priceView = (TextView) itemView.findViewById(R.id.tv_price);
        marketPriceView = (TextView) itemView.findViewById(R.id.tv_market_price);
        cartView = (ImageView) itemView.findViewById(R.id.v_cart);
        soldView = itemView.findViewById(R.id.v_sold);

        // The mode grid's layout manager and adapter are set once here; bindData only swaps the
        // list it shows.
        modeRecyclerView = (RecyclerView) itemView.findViewById(R.id.mode_recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        modeRecyclerView.setLayoutManager(gridLayoutManager);
        modeAdapter = new SearchModeAdapter(context);
        modeRecyclerView.setAdapter(modeAdapter);
    }

    public void bindData(final HomeGoodsBean bean){
        // Price and stock come from the mode whose id equals the default mode, not from fields of
        // the good itself.
        double price = getSalePrice(bean, bean.getDefault_mode());
        int store = getStoreNum(bean, bean.getDefault_mode());
        image.setImage(bean.getGoodsIcon());
        titleView.setText(bean.getGoodsTitle());
        if(!TextUtils.isEmpty(bean.getUnit())) {
            // Formats with two decimals, so 12.5 shows as 12.50, followed by a slash and the unit
            // when one is set.
            priceView.setText(context.getString(R.string.rmb) + new DecimalFormat("#0.00").format(price) + "/" + bean.getUnit());
        }else{
            priceView.setText(context.getString(R.string.rmb) + new DecimalFormat("#0.00").format(price));
        }
        // The sold marker shows when stock is zero or less, including when no mode matches the
        // default and stock falls back to 0.
        soldView.setVisibility(store > 0 ?View.GONE:View.VISIBLE);
        marketPriceView.setText(context.getString(R.string.rmb) + bean.getGoodsMarketPrice());
        marketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        List<GoodsModeBean> modes = bean.getGoodsModeBeanList();
        // With no mode the grid is emptied, so a recycled row shows none of the previous good's.
        if(modes != null && modes.size() > 0){
            modeAdapter.setModes(modes);
        }else{
            modeAdapter.setModes(new ArrayList<GoodsModeBean>());
        }

        // Listeners are set again on every bind and capture this bean, so a recycled row opens and
        // adds the good it now shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoodsDetailsActivity.start(context,bean.getGoodsId());
            }
        });

        cartView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any exception from the add is printed and swallowed, so it does not
                        // escape the click handler.
                        try {
                            addToCart(bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Scans every mode and keeps the sale price of the last one whose id matches, so duplicate ids
     * resolve to the later entry. With modes 3 and 5 and modeId 5, the price of mode 5 is
     * returned. With modeId 7, or a null list, the result is 0.0, shown as 0.00.
     */
    private double getSalePrice(HomeGoodsBean bean,int modeId){
        double price = 0d;
        List<GoodsModeBean> modes = bean.getGoodsModeBeanList();
        if(modes != null){
            for(int i = 0;i < modes.size();i++){
                GoodsModeBean mode = modes.get(i);
                if(mode != null && mode.getMode_id() == modeId){
                    price = mode.getSale_price();
                }
            }
        }
        return price;
    }

    /**
     * Same scan as getSalePrice but for stock: the last match wins. No match or a null list gives
     * 0, which bindData shows as sold out.
     */
    private int getStoreNum(HomeGoodsBean bean,int modeId){
        int store = 0;
        List<GoodsModeBean> modes = bean.getGoodsModeBeanList();
        if(modes != null){
            for(int i = 0;i < modes.size();i++){
                GoodsModeBean mode = modes.get(i);
                if(mode != null && mode.getMode_id() == modeId){
                    store = mode.getStore_num();
                }
            }
        }
        return store;
    }

    /**
     * A null bean does nothing. When getIs_sold_out returns 11, only a toast shows and no
     * controller is called.
     */
    private void addToCart(HomeGoodsBean bean){
        if(bean != null){
            if(bean.getIs_sold_out() == 11){
                Toast.makeText(context, context.getString(R.string.sold_out_tip), Toast.LENGTH_SHORT).show();
                return;
            }
            // A null list or exactly one mode adds directly with a single id. With a null list,
            // the default mode is passed as that id. An empty list falls through to the
            // multi-mode branch.
            if(bean.getGoodsModeBeanList() == null || (bean != null && bean.getGoodsModeBeanList().size() == 1)){
                // The -1 start value is always replaced, since this branch is reached only with a
                // null list or a list of size one.
                int modeId = -1;
                if(bean.getGoodsModeBeanList() == null){
                    modeId = bean.getDefault_mode();
                }else if(bean.getGoodsModeBeanList().size() == 1){
                    modeId = bean.getGoodsModeBeanList().get(0).getMode_id();
                }
                // Success plays the cart animation; a failure is silent here, and the returned
                // cart count is not used.
                new AddCartController(context).addToCart(bean.getGoodsId(), modeId, new AddCartController.AddCartCallback() {
                    @Override
                    public void onModeAdded(boolean success, int cartNum) {
                        if(success){
                            AddCartAnimator.getInstance().playAnimation(context, false, null);
                        }
                    }
                });
            }else{
                // The multi-mode call receives the whole mode list plus the unit and default mode.
                // Its callback also plays the animation only on success.
                new AddCartController(context).showAddCartDialog(bean.getGoodsId(), bean.getMinBuy(), bean.getGoodsModeBeanList(), bean.getUnit(), bean.getDefault_mode(),  new AddCartController.AddCartCallback() {
                    @Override
                    public void onModeAdded(boolean success, int cartNum) {
                        if(success){
                            AddCartAnimator.getInstance().playAnimation(context, false, null);
                        }
                    }
                });
            }
        }
    }

}
