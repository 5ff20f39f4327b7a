/*
 * Draws one category row in the stock brand panel and reports taps back to that panel. bind()
 * marks the row as selected when its position equals the selected position passed in, showing the
 * divider on a white background. A tap first sets the panel's category adapter selection, then
 * asks the panel to select the category.
 */
package com.valvato.b2b.modle.stock.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.stock.bean.CategoryBean;
import com.valvato.b2b.modle.stock.brand.StockBrandPanel;

public class CategoryViewHolder  extends RecyclerView.ViewHolder{

    private Context context;

    private View divider;
    private TextView name;

    private StockBrandPanel listener;

    public CategoryViewHolder(Context context, StockBrandPanel panel,  final View itemView){
        super(itemView);
        this.context = context;
        this.listener = panel;
        name = (TextView)itemView.findViewById(R.id.tv_name);
        divider=itemView.findViewById(R.id.v_line);
    }

    public void bind(final CategoryBean category, final int selectedPosition, final int position){
        name.setText(category.getName());
        // Unselected rows must reset both views, because a recycled row may still carry the
        // selected look from its last bind.
        if(position == selectedPosition){
            divider.setVisibility(View.VISIBLE);
            name.setBackgroundColor(Color.WHITE);
        }else{
            divider.setVisibility(View.GONE);
            name.setBackgroundColor(Color.TRANSPARENT);
        }
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when this row was bound, and it becomes the
                // adapter's selected index before selectCategory runs.
                listener.getCategoryAdapter().setSelectedIndex(position);
                listener.selectCategory(category, true);
            }
        });
    }
}
