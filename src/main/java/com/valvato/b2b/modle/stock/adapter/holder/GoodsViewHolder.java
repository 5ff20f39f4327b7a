/*
 * Fills one product card in the stock goods list and handles its two actions. bind() reads the
 * product's default mode and uses it to show that mode's sale price and to show the sold-out
 * overlay when its stock is zero. It also fills a three-column grid of the product's modes, shows
 * the market price struck through, and sets the click listeners. Tapping the card opens the goods
 * details. Tapping the cart button either adds one mode to the cart at once or opens a
 * mode-picking dialog. On success it plays the add-to-cart animation, and when the host is a
 * CateGoodsActivity it also updates that activity's cart icon and count.
 */
package com.valvato.b2b.modle.stock.adapter.holder;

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
import com.valvato.b2b.modle.others.activity.GoodsDetailsActivity;
import com.valvato.b2b.modle.others.adapter.SearchModeAdapter;
import com.valvato.b2b.modle.others.bean.GoodsModeBean;
import com.valvato.b2b.modle.stock.activity.CateGoodsActivity;
import com.valvato.b2b.modle.stock.bean.StockProductBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodsViewHolder extends RecyclerView.ViewHolder{

    private Context context;

    private View soldOut;
    private DraweeView icon;
    private TextView title;
    private TextView price;
    private TextView marketPrice;
    private ImageView cartButton;
    private RecyclerView modeList;
    private SearchModeAdapter modeAdapter;

    public GoodsViewHolder(Context context, final View itemView){
        super(itemView);
        this.context = context;
        soldOut = itemView.findViewById(R.id.v_sold);
        icon = (DraweeView)itemView.findViewById(R.id.iv_icon);
        title = (TextView)itemView.findViewById(R.id.tv_title);
        price = (TextView)itemView.findViewById(R.id.tv_price);
        marketPrice = (TextView)itemView.findViewById(R.id.tv_market_price);
        cartButton = (ImageView)itemView.findViewById(R.id.v_cart);

        modeList = (RecyclerView)itemView.findViewById(R.id.mode_recyclerView);
        // Modes are laid out three per row, and one adapter is created per holder and reused on
        // each bind.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        modeList.setLayoutManager(layoutManager);
        modeAdapter = new SearchModeAdapter(context);
        modeList.setAdapter(modeAdapter);
    }

    public void bind(final StockProductBean product){
        // This value is the mode id used to look up the price and stock in getModeList().
        int mode = product.getDefaultMode();

        // bind icon
        icon.setImage(product.getImageUrl());

        // bind title
        title.setText(product.getTitle());

        // bind price
        if(TextUtils.isEmpty(product.getUnit())){
            // "#0.00" always gives two decimals with at least one leading digit, so a price of
            // 12.5 shows as "12.50" and 0.5 as "0.50". The price is 0.00 when the default mode is
            // not in the list.
            price.setText(context.getString(R.string.rmb) + new DecimalFormat("#0.00").format(getModePrice(product, mode)));
        }else{
            // With a unit the text gets "/" and the unit appended, so a price of 12.5 with unit
            // "box" becomes the rmb string, then "12.50/box".
            price.setText(context.getString(R.string.rmb) + new DecimalFormat("#0.00").format(getModePrice(product, mode)) + "/" + product.getUnit());
        }
        // bind mode
        List<GoodsModeBean> modes = product.getModeList();
        if (modes != null && modes.size() > 0) {
            modeAdapter.setModes(modes);
        } else {
            // A recycled row must not keep the modes of the goods it showed before.
            modeAdapter.setModes(new ArrayList<GoodsModeBean>());
        }

        // bind sold out
        soldOut.setVisibility(getModeStock(product, mode) == 0 ? View.VISIBLE : View.GONE);

        //set market price
        marketPrice.setText(context.getString(R.string.rmb) + product.getMarketPrice());
        // The paint flag draws a line through the market price text.
        marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // set on click
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this bind's product, so a reused row opens the product it
                // currently shows.
                GoodsDetailsActivity.start(context, product.getGoodsId());
            }
        });
        cartButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                addToCart(product);
            }
        });
    }

    /**
     * Scans every mode and keeps the last one whose id matches, returning 0.0 when the list is
     * null, empty or has no match. For example, with modes of ids 3 and 5 and a default of 5, it
     * returns the sale price of mode 5. Null entries are skipped.
     */
    private double getModePrice(StockProductBean product, int mode) {
        double price = 0.0;
        List<GoodsModeBean> modes = product.getModeList();
        if (modes != null) {
            for (int i = 0; i < modes.size(); i++) {
                GoodsModeBean bean = modes.get(i);
                if (bean != null && bean.getMode_id() == mode) {
                    price = bean.getSale_price();
                }
            }
        }
        return price;
    }

    /**
     * Uses the same last-match scan as getModePrice, but on store_num. Because no match yields 0,
     * a default mode that is missing from the list makes the card show as sold out.
     */
    private int getModeStock(StockProductBean product, int mode) {
        int stock = 0;
        List<GoodsModeBean> modes = product.getModeList();
        if (modes != null) {
            for (int i = 0; i < modes.size(); i++) {
                GoodsModeBean bean = modes.get(i);
                if (bean != null && bean.getMode_id() == mode) {
                    stock = bean.getStore_num();
                }
            }
        }
        return stock;
    }

    /**
     * Chooses the direct add only for a null mode list or exactly one mode. An empty list has size
     * 0, so it falls through to the dialog branch.
     */
    private void addToCart(final StockProductBean product){
        if(product != null){
            // status 11 is shown as sold out
            if(product.getSoldOut() == 11){
                Toast.makeText(context, context.getString(R.string.sold_out_tip), Toast.LENGTH_SHORT).show();
            }else if(product.getModeList() == null || product.getModeList().size() == 1) {
                // no mode list or a single mode: add that mode directly
                int modeId = -1;
                // With no list the default mode is added. With one mode that mode's own id is used
                // even if it differs from the default, so the initial -1 is always replaced.
                if(product.getModeList() == null){
                    modeId = product.getDefaultMode();
                }else if(product.getModeList().size() == 1 ){
                    modeId = product.getModeList().get(0).getMode_id();
                }
                // One unit of the chosen mode is sent straight away with no dialog, and the
                // callback's count is used as the new cart count.
                new AddCartController(context).addToCart(product.getGoodsId(), modeId, new AddCartController.AddCartCallback() {
                    @Override
                    public void onModeAdded(boolean success, int count) {
                        if(!success){
                            return;
                        }
                        // Only a CateGoodsActivity host has a cart icon to animate toward and a
                        // count to refresh. Any other context plays the animation with a null
                        // target.
                        if(context instanceof CateGoodsActivity){
                            CateGoodsActivity host = (CateGoodsActivity)context;
                            host.getCartIcon().setImage(product.getImageUrl());
                            AddCartAnimator.getInstance().playAnimation(context, false, host.getCartIcon());
                            host.showCartCount(count);
                        }else{
                            AddCartAnimator.getInstance().playAnimation(context, false, null);
                        }
                    }
                });
            } else{
                // The dialog gets the sale base number, unit and default mode so the user can pick
                // among several modes. Its callback is handled the same way as the direct add.
                new AddCartController(context).showAddCartDialog(product.getGoodsId(), product.getSaleBaseNum(), product.getModeList(), product.getUnit(), product.getDefaultMode(), new AddCartController.AddCartCallback() {
                    @Override
                    public void onModeAdded(boolean success, int count) {
                        if(!success){
                            return;
                        }
                        if(context instanceof CateGoodsActivity){
                            CateGoodsActivity host = (CateGoodsActivity)context;
                            host.getCartIcon().setImage(product.getImageUrl());
                            AddCartAnimator.getInstance().playAnimation(context, false, host.getCartIcon());
                            host.showCartCount(count);
                        }else{
                            AddCartAnimator.getInstance().playAnimation(context, false, null);
                        }
                    }
                });
            }
        }
    }
}
