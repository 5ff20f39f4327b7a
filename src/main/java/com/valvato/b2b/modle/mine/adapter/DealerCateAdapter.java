/*
 * Feeds a list of category rows to an AdapterView, each row showing a category name and a check
 * icon. addCates appends rows and clear empties them, and both notify the view. The kind of
 * activity the context is decides how the icon looks and whether a tap can toggle it. In the show
 * screen unchecked icons are hidden. In the edit screen a tap flips the check flag stored on the
 * CateBean itself, so the choice lives in the bean objects the caller supplied.
 */
package com.valvato.b2b.modle.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.mine.activity.EditDealerInfoActivity;
import com.valvato.b2b.modle.mine.activity.ShowDealerInfoActivity;
import com.valvato.b2b.modle.mine.bean.CateBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 经销品牌、商品类别，
 */
public class DealerCateAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the same bean objects passed to addCates, so toggles made in the edit screen change
     * the caller's beans.
     */
    private List<CateBean> cates;
    private LayoutInflater inflater;

    public DealerCateAdapter(Context context) {
        this.context = context;

        cates = new ArrayList<>();

        inflater = LayoutInflater.from(context);
    }

    /**
     * 添加数据
     */
    public void addCates(List<CateBean> cates) {
        // The list passed in must not be null. Entries are appended after any rows already
        // present, with no duplicate check.
        this.cates.addAll(cates);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cates == null ? 0 : cates.size();
    }

    @Override
    public Object getItem(int position) {
        return cates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so an id changes when rows are cleared and added again.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DealerViewHolder holder;
        // A row is inflated only when no recycled view is offered. The holder kept in its tag
        // saves the findViewById lookups on later binds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dealer_info, null);
            holder = new DealerViewHolder();
            holder.baseView = convertView.findViewById(R.id.dealer_base_view);
            holder.scopeText = (TextView) convertView.findViewById(R.id.tv_bus_scope);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_ischeck);
            convertView.setTag(holder);
        } else {
            holder = (DealerViewHolder) convertView.getTag();
        }
        final CateBean cate = cates.get(position);
        holder.scopeText.setText(cate.getCate_name());

        final DealerViewHolder clickHolder = holder;
        // In the show screen an unchecked category has no icon at all. In any other screen both
        // states show an icon, selected or unselected.
        if (context instanceof ShowDealerInfoActivity) {
            if (cate.isCheck()) {
                holder.checkIcon.setVisibility(View.VISIBLE);
                holder.checkIcon.setImageResource(R.drawable.check_selected);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
        } else {
            if (cate.isCheck()) {
                holder.checkIcon.setImageResource(R.drawable.check_selected);
            } else {
                holder.checkIcon.setImageResource(R.drawable.check_unselected);
            }
        }
        // Only the edit screen gets a click listener. Each bind replaces it, so a recycled row
        // toggles the bean now at its position. The icon is swapped directly without a notify, and
        // the flag is kept on the bean so a later rebind shows the same state.
        if (context instanceof EditDealerInfoActivity) {
            holder.baseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tracing enter and exit calls wrap the handler body; any new click work
                    // belongs between them.
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (cate.isCheck()) {
                        clickHolder.checkIcon.setImageResource(R.drawable.check_unselected);
                        cate.setCheck(false);
                    } else {
                        clickHolder.checkIcon.setImageResource(R.drawable.check_selected);
                        cate.setCheck(true);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
        return convertView;
    }

    /**
     * 清空列表
     */
    public void clear() {
        if (cates != null) {
            cates.clear();
            notifyDataSetChanged();
        }
    }

    //引用Nuwa的Hack类
    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }

    static class DealerViewHolder {
        View baseView;
        TextView scopeText;
        ImageView checkIcon;

        //引用Nuwa的Hack类
        static void _yong_ge_inject() {
            System.out.println(Hack.class);
        }
    }
}
