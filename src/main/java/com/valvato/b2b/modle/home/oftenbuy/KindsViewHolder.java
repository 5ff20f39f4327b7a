/*
 * Shows kinds in a vertical three-column grid inside a RecyclerView row. The grid and its adapter
 * are set up once, and each bind passes the bean's items and column value to the adapter.
 */
package com.valvato.b2b.modle.home.oftenbuy;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvato.b2b.R;
import com.valvato.b2b.modle.home.adapter.KindsAdapter;
import com.valvato.b2b.modle.home.bean.HomeKindsBean;

import java.io.Serializable;

public class KindsViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private RecyclerView kindsRecycler;
    private KindsAdapter kindsAdapter;

    public KindsViewHolder(Context context,View itemView){
        super(itemView);
        this.context = context;
        initViews();
    }

    private void initViews(){
        kindsRecycler = (RecyclerView) itemView.findViewById(R.id.gv_kinds);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        kindsRecycler.setLayoutManager(gridLayoutManager);
        kindsAdapter = new KindsAdapter(context);
        kindsRecycler.setAdapter(kindsAdapter);
    }

    /**
     * The data must be a HomeKindsBean, or the cast throws ClassCastException. What the column
     * value changes is left to the adapter.
     */
    public void bindData(Serializable data){
        HomeKindsBean bean = (HomeKindsBean)data;
        kindsAdapter.setItems(bean.getBeans(),bean.getColums());
    }
}
