/*
 * Binds one hot-recommended good to a ranked row: rank label, sold-out marker, image, title, units
 * sold, a coloured sale price and the market price. The bound bean is kept in a field that the
 * click listeners read when tapped. A row tap opens the goods detail screen with the good's id. A
 * cart tap hands the bean to the callback given to the constructor, which does the adding.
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
import com.valvato.b2b.modle.home.bean.HotRecommandBean;
import com.valvato.b2b.modle.home.link.ItemCallback;
import com.valvato.b2b.modle.others.activity.GoodsDetailsActivity;

public class HotRecommendViewHolder extends RecyclerView.ViewHolder {
    private DraweeView image;
    private TextView titleView;
    private TextView soldCountView;
    private TextView prePriceView;
    private TextView marketPriceView;
    private ImageView cartView;
    private TextView topLeftView;
    private View soldView;

    private Context context;
    private View rootView;
    private ItemCallback cartListener;
    /**
     * Latest bound bean; both click listeners read it at click time instead of capturing the
     * parameter.
     */
    private HotRecommandBean bean;


    public HotRecommendViewHolder(Context context, View rootView, ItemCallback addCartListener){
        super(rootView);
        this.context = context;
        this.rootView = rootView;
        this.cartListener = addCartListener;
        initViews();
    }

    private void initViews(){
        image = (DraweeView) rootView.findViewById(R.id.iv_often_goods_img);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        soldCountView = (TextView) rootView.findViewById(R.id.tv_history_count);
        prePriceView = (TextView) rootView.findViewById(R.id.tv_pre_price);
        marketPriceView = (TextView) rootView.findViewById(R.id.tv_market_price);
        cartView = (ImageView) rootView.findViewById(R.id.iv_cart);
        topLeftView = (TextView) rootView.findViewById(R.id.iv_topleft);
        soldView = rootView.findViewById(R.id.v_sold);
    }

    public void bindData(final HotRecommandBean bean){
        this.bean = bean;
        if (this.bean != null) {
            // The rank is the holder's list position plus one, so the first row shows the NO
            // string followed by 1.
            topLeftView.setText(context.getResources().getString(R.string.NO) + (getPosition() + 1));
            // Stock arrives as a string and is parsed here; a non-numeric value throws
            // NumberFormatException and ends the bind at this point.
            if (Integer.parseInt(this.bean.getStore_num()) <= 0) {
                soldView.setVisibility(View.VISIBLE);
            }else{
                soldView.setVisibility(View.GONE);
            }

            // An empty or null image address shows the default photo drawable instead of loading
            // an image.
            if (!TextUtils.isEmpty(this.bean.getGoods_img())){
                image.setImage(this.bean.getGoods_img());
            }else {
                image.setImageResource(R.drawable.icon_user_photo_default);
            }

            titleView.setText(this.bean.getGoods_title());

            if(!TextUtils.isEmpty(this.bean.getGoods_unit())) {
                soldCountView.setText(context.getResources().getString(R.string.hot_sailed) + bean.getSold_nums() + this.bean.getGoods_unit());
            }else{
                soldCountView.setText(context.getResources().getString(R.string.hot_sailed) + bean.getSold_nums());
            }

            // Builds HTML so only the currency sign and sale price take the orange font colour;
            // the unit is appended after the closing tag in the default colour.
            StringBuilder price = new StringBuilder();
            price.append("<font color='#FE9402'>");
            price.append(context.getString(R.string.rmb));
            price.append(this.bean.getGoods_price().getSale_price());
            price.append("</font>");
            if (!TextUtils.isEmpty(this.bean.getGoods_unit())){
                price.append("/");
                price.append(this.bean.getGoods_unit());
            }
            prePriceView.setText(Html.fromHtml(price.toString()));


            // Follows the same unit rule as the sold count: a slash and the unit are added only
            // when a unit is set.
            if(!TextUtils.isEmpty(this.bean.getGoods_unit())) {
                marketPriceView.setText(context.getResources().getString(R.string.market_price) + context.getResources().getString(R.string.rmb)
                        + this.bean.getMarket_price() + "/" + this.bean.getGoods_unit());
            }else{
                marketPriceView.setText(context.getResources().getString(R.string.market_price) + context.getResources().getString(R.string.rmb)
                        + this.bean.getMarket_price());
            }

        }


        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, GoodsDetailsActivity.class);
                intent.putExtra("goodsId", HotRecommendViewHolder.this.bean.getGoods_id() );
                context.startActivity(intent);

            }
        });

        cartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder does no cart work itself; the result depends on what the callback
                // does with the bean.
                cartListener.handle(HotRecommendViewHolder.this.bean);
            }
        });

    }
}
