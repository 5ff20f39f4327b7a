/*
 * Drives an animated expandable list of stock categories, where each group holds child items and
 * one group or child at a time is the current selection. The selection is kept as a PageInfoBean
 * whose page number holds the group index and whose page size holds the child index, with -1 as
 * the child index meaning the whole group is selected. Tapping a child, or calling selectById,
 * goes through selectItem. That method expands the chosen group, collapses the others, asks
 * StockCategoryView to load goods for the matching code, and then redraws so the highlight
 * follows.
 */
package com.valvato.b2b.modle.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.widget.AnimatedExpandableListView;
import com.valvato.b2b.modle.stock.bean.PageInfoBean;
import com.valvato.b2b.modle.stock.bean.StockCategoryGroupBean;
import com.valvato.b2b.modle.stock.bean.StockItemBean;
import com.valvato.b2b.modle.stock.brand.StockCategoryView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;

/**
 * description：商品分类列表的适配器
 */

public class CategoryListAdapter extends AnimatedExpandableListView.AnimatedGroupAdapter {
    private ArrayList<StockCategoryGroupBean> groups;
    /**
     * Page number means group index and page size means child index here, not paging values.
     */
    private PageInfoBean selection;

    private Context context;
    private AnimatedExpandableListView listView;
    private LayoutInflater inflater;
    private StockCategoryView listener;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    public CategoryListAdapter(StockCategoryView listener, Context context, AnimatedExpandableListView listView) {
        this.listener = listener;
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Resets the selection to group 0, child 0 whenever new data arrives, so the first child of
     * the first group is highlighted before any tap.
     */
    public void setGroups(ArrayList<StockCategoryGroupBean> groups) {
        this.groups = groups;
        this.selection = new PageInfoBean();
        selection.setPageNo(0);
        selection.setPageSize(0);
        notifyDataSetChanged();
    }

    @Override
    public int getChildrenCountOf(int groupPosition) {
        ArrayList<StockItemBean> items = groups.get(groupPosition).getItems();
        return items == null ? 0 : items.size();
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    public StockCategoryGroupBean getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * Returns null instead of throwing when the group index is out of range or the child index is
     * past the end of that group's items.
     */
    public StockItemBean getChildItem(int groupPosition, int childPosition) {
        StockItemBean result = null;
        if (groups != null && groupPosition < groups.size()) {
            ArrayList<StockItemBean> items = groups.get(groupPosition).getItems();
            if (childPosition < items.size()) {
                result = items.get(childPosition);
            }
        }
        return result;
    }

    /**
     * Ids are just positions; with hasStableIds returning true, the list treats the same position
     * as the same row after each notifyDataSetChanged.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Group rows reuse a GroupHolder stored in the view's tag, so the findViewById lookups run
     * only when a row is first inflated.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = inflater.inflate(R.layout.item_stock_type_parent, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.lineView = convertView.findViewById(R.id.v_line);
            holder.dotView = convertView.findViewById(R.id.v_dot);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        holder.nameView.setText(getGroupItem(groupPosition).getGroupName());
        // A group is highlighted whenever it is the selected group, whether the selection is the
        // group itself or one of its children. The highlight shows the accent colour, the yellow
        // dot and the visible line.
        if (selection != null && selection.getPageNo() == groupPosition) {
            int selectColor = context.getResources().getColor(R.color.colorAccent);
            holder.nameView.setTextColor(selectColor);
            holder.dotView.setBackgroundResource(R.drawable.shape_round_yellow);
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            int unselectColor = context.getResources().getColor(R.color.txt_gray_more);
            holder.nameView.setTextColor(unselectColor);
            holder.dotView.setBackgroundResource(R.drawable.shape_round_gray);
            holder.lineView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getChildViewOf(final int groupPosition, final int childPosition, boolean isLastChild,
                                   View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.item_stock_type_child, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // Null here, for example when the child index is out of range, makes the row show a fixed
        // placeholder label instead of an item name.
        StockItemBean bean = getChildItem(groupPosition, childPosition);
        holder.nameView.setText(bean == null ? "商品分类" : bean.getItemName());
        // A child is highlighted only when both indexes match. After a whole-group selection the
        // child index is -1, so no child in that group is highlighted.
        if (selection!= null && selection.getPageNo() == groupPosition && selection.getPageSize() == childPosition) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.txt_gray_more));
        }
        // A fresh listener is attached on every bind because the captured positions change when
        // the row view is reused.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trace-engine enter and exit calls bracket the real work so the click is
                // recorded around selectItem.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                selectItem(groupPosition, childPosition);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return convertView;
    }

    /**
     * Replaces the selection object rather than mutating it, then syncs the expansion state,
     * notifies the listener and redraws.
     */
    private void selectItem(int groupPosition, int childPosition) {
        selection = new PageInfoBean();
        selection.setPageNo(groupPosition);
        selection.setPageSize(childPosition);

        //展开当前组，收起其他组
        if (!listView.isGroupExpanded(groupPosition)) {
            int groupCount = getGroupCount();
            for (int index = 0; index < groupCount; index++) {
                if (index != groupPosition) {
                    listView.collapseGroup(index);
                }
            }
            listView.expandGroup(groupPosition, true);
        }

        String code;
        // A child index of 0 or more selects that child and loads by its item code. A child index
        // of -1, passed only from selectById, selects the group and loads by its group id.
        if (childPosition >= 0) {
            listView.setSelectedChild(groupPosition, childPosition, true);
            code = getChildItem(groupPosition, childPosition).getItemCode();
        } else {//选中大分类
            listView.setSelectedGroup(groupPosition);
            code = getGroupItem(groupPosition).getGroupId();
        }
        // The second argument is always true from this adapter.
        listener.loadGoods(code, true);
        notifyDataSetChanged();
    }

    /**
     * Scans groups in order, and within each group checks the group id before its children. The
     * first match wins: a group match selects the group and breaks out of the scan, and a child
     * match selects that child and returns. An id that matches nothing changes nothing, and the id
     * must not be null.
     */
    public void selectById(String id) {
        int groupCount = getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            if (id.equals(getGroupItem(i).getGroupId())) {
                selectItem(i, -1);
                break;
            }
            int childCount = getChildrenCountOf(i);
            for (int j = 0; j < childCount; j++) {
                if (id.equals(getChildItem(i, j).getItemCode())) {
                    selectItem(i, j);
                    return;
                }
            }
        }
    }

    private class ChildHolder {
        private TextView nameView;
    }

    private class GroupHolder {
        private TextView nameView;
        private View lineView;
        private View dotView;
    }

}
