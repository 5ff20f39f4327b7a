/*
 * Fills a row of up to four fixed icon slots from a HomeIconsBean. Each slot shows an image and a
 * title, and opens its action's link through HomeLinkRouter when tapped. The slot views are looked
 * up once in the constructor. Each bind groups them into arrays so one loop can fill them by
 * index.
 */
package com.valvato.b2b.modle.home.oftenbuy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.widget.DraweeView;
import com.valvato.b2b.modle.home.bean.ActionBean;
import com.valvato.b2b.modle.home.bean.HomeIconsBean;
import com.valvato.b2b.modle.home.link.HomeLinkRouter;

import java.io.Serializable;
import java.util.ArrayList;

public class IconsViewHolder extends RecyclerView.ViewHolder {
    private LinearLayout iconLayout0;
    private LinearLayout iconLayout1;
    private LinearLayout iconLayout2;
    private LinearLayout iconLayout3;
    private TextView iconText0;
    private TextView iconText1;
    private TextView iconText2;
    private TextView iconText3;
    private DraweeView iconImage0;
    private DraweeView iconImage1;
    private DraweeView iconImage2;
    private DraweeView iconImage3;

    private Context context;
    public IconsViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        initViews();
    }

    private void initViews(){
        iconLayout0 = (LinearLayout) itemView.findViewById(R.id.layout_icon0);
        iconLayout1 = (LinearLayout) itemView.findViewById(R.id.layout_icon1);
        iconLayout2 = (LinearLayout) itemView.findViewById(R.id.layout_icon2);
        iconLayout3 = (LinearLayout) itemView.findViewById(R.id.layout_icon3);
        iconText0 = (TextView) itemView.findViewById(R.id.tv_icon0);
        iconText1 = (TextView) itemView.findViewById(R.id.tv_icon1);
        iconText2 = (TextView) itemView.findViewById(R.id.tv_icon2);
        iconText3 = (TextView) itemView.findViewById(R.id.tv_icon3);
        iconImage0 = (DraweeView) itemView.findViewById(R.id.iv_icon0);
        iconImage1 = (DraweeView) itemView.findViewById(R.id.iv_icon1);
        iconImage2 = (DraweeView) itemView.findViewById(R.id.iv_icon2);
        iconImage3 = (DraweeView) itemView.findViewById(R.id.iv_icon3);
    }

    /**
     * Beans of other types are ignored, and the slots keep their previous state.
     */
    public void bindData(Serializable bean){
        if(bean instanceof HomeIconsBean) {
            final LinearLayout[] iconLayouts = {iconLayout0, iconLayout1, iconLayout2, iconLayout3};
            TextView[] iconTexts = {iconText0, iconText1, iconText2, iconText3};
            DraweeView[] iconImages = {iconImage0, iconImage1, iconImage2, iconImage3};
            ArrayList<ActionBean> iconBeans = ((HomeIconsBean) bean).getBeans();
            // Every slot is hidden first, so slots left over from a longer earlier list do not
            // stay visible after a shorter bind.
            for(LinearLayout iconLayout : iconLayouts){
                iconLayout.setVisibility(View.GONE);
            }
            // Fills as many slots as there are actions, capped at four. With 2 actions, slots 0
            // and 1 show and slots 2 and 3 stay hidden; with 6 actions, only the first four show.
            // A null action list throws here.
            for (int i = 0; i < iconBeans.size() && i < iconLayouts.length; i++) {
                iconLayouts[i].setVisibility(View.VISIBLE);
                // Declared final inside the loop, so each slot's listener opens the link of its
                // own action, not the last one.
                final ActionBean action = iconBeans.get(i);
                iconImages[i].setImage(action.getIconUrl());
                iconTexts[i].setText(action.getActionTitle());
                iconLayouts[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeLinkRouter.openLink(context, action.getActionType(), action.getActionValue(), action.getActionTitle());
                    }
                });
            }
        }
    }
}
