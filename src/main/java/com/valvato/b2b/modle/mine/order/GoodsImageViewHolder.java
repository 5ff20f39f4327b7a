/*
 * Shows a single goods picture: the constructor finds the image view, and bind loads the
 * ItemLabel's URL into it.
 */
package com.valvato.b2b.modle.mine.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.widget.DraweeView;
import com.valvato.b2b.modle.mine.bean.ItemLabel;

public class GoodsImageViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private DraweeView imageView;
    public GoodsImageViewHolder(Context context,View itemView) {
        super(itemView);
        this.context = context;
        imageView = (DraweeView) itemView.findViewById(R.id.iv_icon);
    }

    public void bind(ItemLabel goodsImage, String orderId) {
        imageView.setImage(goodsImage.getUrl());

    }
}
