/*
 * Shows a list of search mode names, one text row per mode. setModes replaces the list the adapter
 * reads from and redraws every row.
 */
package com.valvato.b2b.modle.others.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.others.bean.GoodsModeBean;

import java.util.ArrayList;
import java.util.List;

public class SearchModeAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<GoodsModeBean> modes;
    private LayoutInflater inflater;

    public SearchModeAdapter(Context context) {
        this.context = context;
        // Starts with an empty list so that getItemCount and binding work before any modes are
        // set.
        this.modes = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_search_mode,parent,false);
        return new ModeViewHolder(context,view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ModeViewHolder){
            ((ModeViewHolder) holder).bind(modes.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return modes.size();
    }


    public void setModes(List<GoodsModeBean> modes) {
        // A null argument is ignored and the current modes stay; otherwise the passed list itself
        // is kept, not a copy.
        if (modes != null){
            this.modes = modes;
            notifyDataSetChanged();
        }
    }

    public class ModeViewHolder extends RecyclerView.ViewHolder{

        private TextView modeView;

        public ModeViewHolder(Context context ,View itemView) {
            super(itemView);
            modeView = (TextView) itemView.findViewById(R.id.shopper_mode_tv);

        }

        public void bind(GoodsModeBean mode){
            // When the name is null or empty no text is set, so a recycled row keeps the text it
            // last showed.
            if (!TextUtils.isEmpty(mode.getMode_name())){
                modeView.setText(mode.getMode_name());
            }
        }
    }
}
