/*
 * Shows a brand's icon and name in a list row and, when the row is tapped, opens the goods search
 * list for that brand. The constructor finds the two views once, and bind() fills them and
 * replaces the click listener each time the row is reused for another brand.
 */
package com.valvato.b2b.modle.stock.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.widget.DraweeView;
import com.valvato.b2b.modle.others.activity.GoodSearchListActivity;
import com.valvato.b2b.modle.stock.bean.BrandIconBean;

public class BrandViewHolder extends RecyclerView.ViewHolder{

    private Context context;

    private DraweeView icon;
    private TextView brandName;

    public BrandViewHolder(Context context, final View itemView){
        super(itemView);
        this.context = context;
        icon = (DraweeView)itemView.findViewById(R.id.iv_icon);
        brandName = (TextView)itemView.findViewById(R.id.tv_brand_name);
    }

    public void bind(final BrandIconBean bean){
        icon.setImage(bean.getIconUrl());
        brandName.setText(bean.getBrandName());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodSearchListActivity.class);
                // The id is passed as a String extra under "brandId", made by appending an empty
                // string, so a brand id of 42 is sent as "42".
                intent.putExtra("brandId", bean.getId() + "");
                context.startActivity(intent);
            }
        });
    }
}
