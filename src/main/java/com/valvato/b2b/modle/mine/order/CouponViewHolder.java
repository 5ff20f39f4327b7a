/*
 * Shows one coupon in a coupon list: the discount amount, summary, name, distribution text, a used
 * or expired stamp, and a validity range built from the start and end times. The constructor finds
 * every view once. bind fills them from a CouponBean and keeps that bean in a field.
 */
package com.valvato.b2b.modle.mine.order;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.widget.DraweeView;
import com.valvato.b2b.modle.cart.bean.CouponBean;
import com.valvato.b2b.modle.mine.activity.CouponListActivity;

import java.text.DecimalFormat;

public class CouponViewHolder extends RecyclerView.ViewHolder {
    public View iconView;
    public RelativeLayout descriptionLayout;
    public TextView moneyText;
    public TextView descriptionText;
    public TextView nameText;
    public TextView timeText;
    public DraweeView noticeImage;
    private CouponListActivity activity;
    private CouponBean coupon;
    public TextView distributionText;
    public CouponViewHolder(CouponListActivity activity, View itemView) {
        super(itemView);
        this.activity=activity;
        iconView=itemView.findViewById(R.id.v_icon_r);
        descriptionLayout=(RelativeLayout) itemView.findViewById(R.id.coupon_lay_des);
        moneyText=(TextView) itemView.findViewById(R.id.coupon_money);
        descriptionText=(TextView) itemView.findViewById(R.id.description);
        nameText=(TextView) itemView.findViewById(R.id.name);
        timeText=(TextView) itemView.findViewById(R.id.time_for_coupon);
        noticeImage=(DraweeView) itemView.findViewById(R.id.notice_past);
        distributionText=(TextView)itemView.findViewById(R.id.distribution);

    }

    public void bind(CouponBean cou, int position) {
        coupon=cou;
        // The pattern "#0.00" always gives two decimals and at least one integer digit, so 5
        // becomes "5.00" and 0.5 becomes "0.50".
        String money=new DecimalFormat("#0.00").format(cou.getMinus_amount());

        // The amount is wrapped in two big tags, so Html.fromHtml draws it larger than the
        // trailing 元 unit.
        moneyText.setText(Html.fromHtml("<font size='50px'><big><big>"+money+"</big></big></font>"+"元"));
        descriptionText.setText(cou.getSummary());
        nameText.setText(cou.getName());
        distributionText.setText(cou.getDistribution());
        // flag 1: usable, 3: expired, 2: used
        if(cou.getFlag()==1){
            noticeImage.setVisibility(View.GONE);
        }else if(cou.getFlag()== 3){
            noticeImage.setVisibility(View.VISIBLE);
            // Expired and used coupons share the same stamp view and differ only in the drawable.
            noticeImage.setImageResource(R.drawable.couopon_lose_flag);
        }else if(cou.getFlag()== 2){
            noticeImage.setVisibility(View.VISIBLE);
            noticeImage.setImageResource(R.drawable.couopon_use_flag);
        }
         // These start as empty strings so the emptiness check below also covers a missing date
         // part.
         String star_time="";
        String end_time="";
        if(cou.getStart_time().split(" ")!=null){
            // Only the text before the first space is kept, so a date-time value keeps just its
            // date and a value with no space is kept whole. A value that starts with a space
            // yields "", and that empties the validity text below.
            star_time=cou.getStart_time().split(" ")[0];
        }
        if(cou.getEnd_time().split(" ")!=null) {
            end_time=cou.getEnd_time().split(" ")[0];
        }
        // The validity text is written only when both dates are non-empty. Otherwise the view is
        // emptied.
        if(!TextUtils.isEmpty(star_time)&&!TextUtils.isEmpty(end_time))
        timeText.setText(String.format(activity.getString(R.string.mine_coupon_youxiaoqi),star_time+" - "+end_time));
        else timeText.setText("");
    }

}
