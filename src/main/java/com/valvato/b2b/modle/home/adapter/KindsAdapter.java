/*
 * Shows category icons, each sized to an equal share of the screen width, that open their bean's
 * action when tapped. setItems stores the list and recomputes itemWidth for the given column count
 * in the same call. Each holder reads that shared width when it binds, so icon sizes always match
 * the last setItems call.
 */
package com.valvato.b2b.modle.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.util.CommonUtils;
import com.valvato.b2b.lib.widget.DraweeView;
import com.valvato.b2b.modle.home.bean.ActionBean;
import com.valvato.b2b.modle.home.link.HomeLinkRouter;

import java.util.ArrayList;

public class KindsAdapter extends RecyclerView.Adapter<KindsAdapter.KindViewHolder> {
    private Context context;
    private LayoutInflater inflater;

    private ArrayList<ActionBean> items;
    private int itemWidth;

    public KindsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(ArrayList<ActionBean> goodsBeanArr, int columns) {
        items = goodsBeanArr;
        // 屏幕宽度减去每项之间 1dp 的间隔后平分
        itemWidth = (int) ((CommonUtils.getScreenWidth(context) - CommonUtils.dpToPx(context, 1.0F) * (columns - 1)) / Float.valueOf(columns));
        notifyDataSetChanged();
    }

    @Override
    public KindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the RecyclerView supplies the row's layout params instead of
        // the layout file's root.
        View view = inflater.inflate(R.layout.item_home_kind, null);
        return new KindViewHolder(view);
    }

    class KindViewHolder extends RecyclerView.ViewHolder {
        private DraweeView icon;
        private RelativeLayout layout;

        public KindViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout_kinds_parent);
            icon = (DraweeView) itemView.findViewById(R.id.iv_icon);
        }

        private void bind(final ActionBean bean) {
            // The image is loaded at the shared itemWidth rather than at a width measured from
            // this view.
            icon.setImageWithWidth(bean.getIconUrl(), itemWidth);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeLinkRouter.openLink(context, bean.getActionType(), bean.getActionValue(), bean.getActionTitle());
                }
            });
        }
    }


    @Override
    public void onBindViewHolder(KindViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // No items set yet counts as an empty list.
        return items == null ? 0 : items.size();
    }
}
