/*
 * Shows a list of home goods in a non-scrolling grid inside a RecyclerView row; one adapter is
 * created with the holder, and each bind only hands it new goods.
 */
package com.valvato.b2b.modle.home.oftenbuy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.widget.NoScrollbarGridView;
import com.valvato.b2b.modle.home.adapter.HomeGoodsAdapter;
import com.valvato.b2b.modle.home.bean.HomeGoodList;
import com.valvato.b2b.modle.home.bean.HomeGoodsBean;

import java.io.Serializable;
import java.util.List;

public class GoodsGridViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private HomeGoodsAdapter goodsAdapter;
    private NoScrollbarGridView gridView;


    public GoodsGridViewHolder(Context context,View itemView){
        super(itemView);
        this.context = context;
        initViews();
    }

    private void initViews(){
        gridView = (NoScrollbarGridView) itemView.findViewById(R.id.gv_goods_gridview);
        goodsAdapter = new HomeGoodsAdapter(context);
        gridView.setAdapter(goodsAdapter);
    }

    /**
     * The bean must be a HomeGoodList, or the cast throws ClassCastException. A null goods list
     * leaves the grid showing the goods of the previous bind.
     */
    public void bindData(Serializable bean){
        HomeGoodList homeGoodList = (HomeGoodList) bean;
        List<HomeGoodsBean> goods = homeGoodList.getHomeGoodsBeanList();
        if(goods != null)
            goodsAdapter.setGoods(goods);
    }
}
