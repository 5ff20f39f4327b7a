/*
 * Holds an item view together with the Context passed in; it looks up no views and binds no data.
 */
package com.valvato.b2b.modle.home.oftenbuy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ContextViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    public ContextViewHolder(Context context, View itemView){
        super(itemView);
        this.context = context;
    }
}
