/*
 * Lists filter groups, each with a title, a three-column grid of options run by its own
 * FilterChooserAdapter, and an arrow that expands or collapses long grids. Every ParentViewHolder
 * owns its grid and child adapter, and bind hands the group's children to that adapter. The
 * expanded state is kept in the group bean's checked flag, so a recycled holder restores it on the
 * next bind. resizeChildList turns that state into an explicit grid height measured from a
 * laid-out option.
 */
package com.valvato.b2b.modle.others.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.others.bean.FilterChildBean;
import com.valvato.b2b.modle.others.bean.FilterChooserBean;

import java.util.ArrayList;

public class ParentFilterAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<FilterChooserBean> groups;

    RecyclerView.ViewHolder lastHolder = null;

    public ParentFilterAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setGroups(ArrayList<FilterChooserBean> groups) {
        // A null or empty list is ignored and the groups already shown stay.
        if (groups != null && groups.size() > 0) {
            this.groups = groups;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_goods_filter_parent_chooser, null);
        lastHolder = new ParentViewHolder(view);
        return lastHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ParentViewHolder) {
            ((ParentViewHolder) holder).bind(groups.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    private class ParentViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView arrowView;
        private RelativeLayout arrowLayout;
        private RecyclerView childList;
        private FilterChooserAdapter childAdapter;

        /**
         * Mirrors the bound bean's checked flag; bind sets it from the bean and the click listener
         * toggles both together.
         */
        private boolean expanded = false;

        public ParentViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_item);
            arrowView = (ImageView) view.findViewById(R.id.image_arrow);
            arrowLayout = (RelativeLayout) view.findViewById(R.id.image_arrow_rl);
            childList = (RecyclerView) view.findViewById(R.id.recyclerview_child);
            // Three columns here matches the constant resizeChildList divides by when it counts
            // rows.
            GridLayoutManager manager = new GridLayoutManager(context, 3);
            manager.setOrientation(GridLayoutManager.VERTICAL);
            // Added once per holder in the constructor, because each added decoration's offsets
            // accumulate.
            childList.addItemDecoration(new FilterSpacingDecoration(10));
            manager.setAutoMeasureEnabled(true);
            childList.setHasFixedSize(true);
            childList.setLayoutManager(manager);
            childAdapter = new FilterChooserAdapter(context);
            childList.setAdapter(childAdapter);
        }

        public void bind(final FilterChooserBean bean, final int position) {
            ArrayList<FilterChildBean> list = bean.getChildren();
            if (list != null) {
                // An empty group hides its title but still passes its empty list to the child
                // adapter.
                if(list.size() > 0){
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(bean.getTitle());
                }
                else {
                    titleView.setVisibility(View.GONE);
                }
                childAdapter.setItems(list);
                // More than six options means more than two full rows of three, the only case
                // where collapsing hides anything; smaller groups get no arrow.
                if (list.size() > 6) {
                    arrowView.setVisibility(View.VISIBLE);
                    if(bean.isChecked()){
                        expanded = true;
                        arrowView.setImageResource(R.drawable.icon_shangla);
                        // Passing !expanded makes collapsed true for a closed group and false for
                        // an open one.
                        resizeChildList(childList, !expanded);
                    }
                    else {
                        expanded = false;
                        arrowView.setImageResource(R.drawable.icon_xiala);
                        resizeChildList(childList, !expanded);
                    }
                } else {
                    arrowView.setVisibility(View.GONE);
                    // A recycled holder may still carry the fixed height of a larger group.
                    childList.getLayoutManager().setAutoMeasureEnabled(true);
                    childList.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }
            arrowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is set on every bind but acts only while the arrow is shown, so
                    // groups of six or fewer options ignore taps.
                    if (arrowView.getVisibility() == View.VISIBLE) {
                        if (expanded) {
                            expanded = false;
                            // Writing the state back to the bean keeps it after the holder is
                            // recycled or rebound.
                            bean.setChecked(false);
                            arrowView.setImageResource(R.drawable.icon_xiala);
                            resizeChildList(childList, !expanded);
                        } else {
                            expanded = true;
                            bean.setChecked(true);
                            arrowView.setImageResource(R.drawable.icon_shangla);
                            resizeChildList(childList, !expanded);
                        }
                    }
                }
            });
        }
    }

    public class FilterSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public FilterSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adds spacing above and below each option and none at the sides; resizeChildList
            // relies on this when it adds 20 to a row's height.
            outRect.bottom = spacing;
            outRect.top = spacing;
        }
    }

    /**
     * Sets an explicit height from the first child's measured height. It does nothing until a
     * child has been laid out. With collapsed true the height is two rows; with false it is every
     * row.
     */
    private void resizeChildList(RecyclerView childList, boolean collapsed) {
        if (childList != null && childList.getChildAt(0) != null) {
            // Auto-measure is switched off so the grid keeps the explicit height instead of
            // measuring itself to its content.
            childList.getLayoutManager().setAutoMeasureEnabled(false);
            childList.setHasFixedSize(true);

            // Rows are the option count divided by three, rounded up: 8 options give 8 / 3 = 2
            // with remainder 2, so 3 rows, while 9 options give exactly 3.
            int line = (childList.getLayoutManager().getItemCount() % 3)==0 ? childList.getLayoutManager().getItemCount()/3 : (childList.getLayoutManager().getItemCount()/3) +1;
            // A child's height excludes decoration offsets, so the 20 adds back the 10 above and
            // 10 below from FilterSpacingDecoration. Example: a 60-pixel option gives 80 per row,
            // so 160 collapsed and, for 8 options, 240 expanded.
            int height = childList.getChildAt(0).getHeight() + 20;
            int newHeight = collapsed ? height*2 : line * height;

            ViewGroup.LayoutParams params = childList.getLayoutParams();

            params.height = newHeight;
            childList.setLayoutParams(params);

        }
    }
}
