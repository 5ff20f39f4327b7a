/*
 * Holds a list row view with no bindings; the context argument is accepted but never stored.
 */
package com.valvato.b2b.modle.others.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmptyHolder extends RecyclerView.ViewHolder {

    public EmptyHolder(Context context, View itemView) {
        super(itemView);
    }
}
