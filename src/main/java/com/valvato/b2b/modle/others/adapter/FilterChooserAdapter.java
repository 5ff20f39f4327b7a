/*
 * Shows one filter group's options as a list of labels where at most one option is highlighted as
 * selected. setItems records the selected position, and each bound holder compares its own
 * position against it to pick colour and background. A tap moves the selection by clearing the old
 * item's flag, setting the new one's and refreshing just those two rows, so the flags in the
 * shared list and selectedPosition stay in step.
 */
package com.valvato.b2b.modle.others.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.others.bean.FilterChildBean;

import java.util.ArrayList;

/**
 * 商品列表筛选器的子分组适配器
 */

public class FilterChooserAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<FilterChildBean> items;
    /**
     * Position of the highlighted option, or -1 when no item in the current list is flagged
     * selected.
     */
    private int selectedPosition = -1;

    public FilterChooserAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Takes the index of the last item flagged selected, or -1 if none is flagged.
     */
    public void setItems(ArrayList<FilterChildBean> items) {
        // Reset first so that a new list with no flagged item shows nothing highlighted; items
        // must not be null, since the loop reads its size.
        selectedPosition = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()){
                selectedPosition = i;
            }
        }
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_goods_filter_chooser, null);
        return new ChooserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChooserViewHolder) {
            ((ChooserViewHolder) holder).bind(items, position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply the positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private class ChooserViewHolder extends RecyclerView.ViewHolder {
        private TextView label;

        public ChooserViewHolder(View view) {
            super(view);
            label = (TextView) view.findViewById(R.id.tv_item);
        }

        public void bind(final ArrayList<FilterChildBean> list, final int position) {
            FilterChildBean child = list.get(position);
            label.setText(child.getName());

            // The selected label gets the accent colour on the white round background; every other
            // label gets black text on the grey variant.
            label.setTextColor(selectedPosition == position ? context.getResources().getColor(R.color.colorAccent) : context.getResources().getColor(R.color.txt_black));
            label.setBackgroundResource(selectedPosition == position ? R.drawable.bg_ripple_mine_color_white_round : R.drawable.bg_ripple_mine_color_white_round_grey);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the option that is already selected does nothing, so a tap can move
                    // the selection but never clear it. Example: with selectedPosition 2, tapping
                    // row 5 unflags item 2, redraws row 2, flags item 5 and redraws row 5.
                    if (selectedPosition >= 0) {
                        if (selectedPosition != position) {
                            list.get(selectedPosition).setSelected(false);
                            notifyItemChanged(selectedPosition);
                            selectedPosition = position;
                            list.get(selectedPosition).setSelected(true);
                            notifyItemChanged(selectedPosition);
                        }
                    } else {
                        // With no previous selection, only the tapped row needs flagging and
                        // redrawing.
                        selectedPosition = position;
                        list.get(selectedPosition).setSelected(true);
                        notifyItemChanged(selectedPosition);
                    }
                }
            });
        }
    }
}
