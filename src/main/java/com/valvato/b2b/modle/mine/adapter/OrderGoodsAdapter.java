/*
 * Shows the goods of an order in a RecyclerView, one row per product with image, name, price,
 * quantity and a divider. addGoods appends data, dropping null input and beans already present,
 * and clear removes it. Both call notifyDataSetChanged, so every row is rebound. Binding reads the
 * adapter's own list to decide whether a row is the last one. A tap on a row opens the goods
 * detail screen for that product's id.
 */
package com.valvato.b2b.modle.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.widget.DraweeView;
import com.valvato.b2b.modle.mine.bean.OrderGoodsBean;
import com.valvato.b2b.modle.others.activity.GoodsDetailsActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Never reassigned after construction; rows keep insertion order.
     */
    private List<OrderGoodsBean> goods;
    private LayoutInflater inflater;
    public OrderGoodsAdapter(Context context) {
        this.context = context;
        goods = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }
    public void addGoods(List<OrderGoodsBean> goodsList){
        if(goodsList!=null){
            for (OrderGoodsBean goodsBean:goodsList) {
                // Duplicates are judged by OrderGoodsBean.equals, so the same bean added twice
                // appears once.
                if(!goods.contains(goodsBean)){
                    goods.add(goodsBean);
                }
            }
        }
        // Notifies even when nothing was added, for example when the list given is null.
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row layout params suited
        // to the RecyclerView without attaching it twice.
        View view = inflater.inflate(R.layout.item_order_oneitem, parent, false);
        return new GoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof GoodsViewHolder){
            ((GoodsViewHolder)holder).bind(goods.get(position),position);
        }
    }

    @Override
    public int getItemCount() {
        return goods == null?0:goods.size();
    }

    /**
     * 清空列表
     */
    public void clear(){
        if(goods!=null){
            goods.clear();
            notifyDataSetChanged();
        }
    }

    //引用Nuwa的Hack类
    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }

    private class GoodsViewHolder extends RecyclerView.ViewHolder{
        View rootView;
        DraweeView image;
        TextView title;//商品名称
        TextView price;//商品价格
        TextView number;//商品数量
        View divider;//分割线
        private GoodsViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            image = (DraweeView) itemView.findViewById(R.id.imageforgoodsitem);
            title = (TextView) itemView.findViewById(R.id.tv_content);
            price = (TextView)itemView.findViewById(R.id.tv_price);
            number = (TextView)itemView.findViewById(R.id.tv_number);
            divider = itemView.findViewById(R.id.line_bottom);
        }
        private void bind(final OrderGoodsBean bean, int position){
            title.setText(bean.getGoods_title());
            // With a unit, a sale price of 12.5 and unit pcs shows the rmb text followed by
            // 12.5/pcs. Without a unit the slash part is left off.
            if(!TextUtils.isEmpty(bean.getUnite())){
                price.setText(context.getString(R.string.rmb)+bean.getSale_price()+"/"+bean.getUnite());
            }else{
                price.setText(context.getString(R.string.rmb)+bean.getSale_price());
            }
            number.setText("X"+bean.getGoods_num());
            String url = bean.getGoods_img();
            // Rows are recycled, so the no-image case has to set a placeholder or the row would
            // keep the previous product's picture.
            if(!TextUtils.isEmpty(url)){
                image.setImage(url);
            }else{
                //如果当前的商品没有图片链接
                image.setImageResource(R.drawable.bg_color_light_gray);
            }

            //判断是否为列表中的最后一个商品
            if(position == goods.size()-1){
                // With 3 goods only position 2 hides its divider. Because addGoods and clear
                // rebind every row, a row that was last before new goods arrive gets its divider
                // back.
                divider.setVisibility(View.GONE);
            }else{
                divider.setVisibility(View.VISIBLE);
            }
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    Intent intent = new Intent(context, GoodsDetailsActivity.class);
                    // The context may be any Context, and starting an activity from one that is
                    // not an activity needs the new-task flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The detail screen receives the product id under the key goodsId.
                    intent.putExtra("goodsId", bean.getGoods_id());
                    context.startActivity(intent);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }
}
