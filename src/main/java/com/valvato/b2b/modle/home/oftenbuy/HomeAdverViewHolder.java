/*
 * Fills one home ad block of five image slots, three brand images and two ad images, from a
 * HomeAdverBean. Each slot opens its action link through HomeLinkRouter when tapped. bind maps
 * list entries 0 to 4 onto the slots in that order.
 */
package com.valvato.b2b.modle.home.oftenbuy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.widget.DraweeView;
import com.valvato.b2b.modle.home.bean.ActionBean;
import com.valvato.b2b.modle.home.bean.HomeAdverBean;
import com.valvato.b2b.modle.home.link.HomeLinkRouter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @title 广告
 */

public class HomeAdverViewHolder extends RecyclerView.ViewHolder{

    private Context context;
    private HomeAdverBean adver;
    private DraweeView brandImage1;
    private DraweeView brandImage2;
    private DraweeView brandImage3;
    private DraweeView adverImage1;
    private DraweeView adverImage2;

    public HomeAdverViewHolder(Context context, View itemView) {
        super(itemView);
        this.context= context;
        initViews();
    }

    private void initViews() {

        brandImage1= (DraweeView) itemView.findViewById(R.id.iv_brand1);
        brandImage2= (DraweeView) itemView.findViewById(R.id.iv_brand2);
        brandImage3= (DraweeView) itemView.findViewById(R.id.iv_brand3);

        adverImage1= (DraweeView) itemView.findViewById(R.id.iv_adver1);
        adverImage2= (DraweeView) itemView.findViewById(R.id.iv_adver2);
    }

    /**
     * data must be a HomeAdverBean whose list holds at least five entries, or the cast or get
     * throws. Null entries are allowed and give a slot with a null image and a tap that does
     * nothing.
     */
    public void bind(Serializable data) {
        adver= (HomeAdverBean) data;
        ArrayList<ActionBean> adverList=adver.getBeans();
        DraweeView[] squares={brandImage1,brandImage2,brandImage3,adverImage1,adverImage2};
        for(int i=0;i<squares.length;i++){
            ActionBean bean=adverList.get(i);
            String imgUrl=bean==null?null:bean.getIconUrl();
            squares[i].setImage(imgUrl);
            final ActionBean action=bean;
            // A new listener is made per bind, capturing that slot's action and replacing the one
            // set by the previous bind.
            squares[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(action!=null){
                        HomeLinkRouter.openLink(context,action.getActionType(),action.getActionValue(),action.getActionTitle());

                    }
                }
            });

        }

    }
}
