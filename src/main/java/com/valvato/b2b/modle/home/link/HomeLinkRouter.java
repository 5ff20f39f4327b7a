/*
 * Turns a numeric link type plus a value and title into a screen launch. Codes 2 through 8 each
 * pick one activity and attach the value under the key that screen reads, sometimes with the title
 * too. Codes 4 and 6 open the same search list screen, told apart only by the extra key. Any other
 * code does nothing.
 */
package com.valvato.b2b.modle.home.link;

import android.content.Context;
import android.content.Intent;

import com.valvato.b2b.modle.home.activity.AdGoodsActivity;
import com.valvato.b2b.modle.mine.activity.MineRegisterActivity;
import com.valvato.b2b.modle.others.activity.GoodSearchListActivity;
import com.valvato.b2b.modle.others.activity.GoodsDetailsActivity;
import com.valvato.b2b.modle.others.activity.WebActivity;
import com.valvato.b2b.modle.stock.activity.CateGoodsActivity;

public class HomeLinkRouter {

    public static void openLink(Context context, int type, String value, String title) {
        // A null intent marks a type code with no case, so the guard at the end skips the launch
        // instead of failing.
        Intent intent = null;
        switch (type) {
            case 2:// 网页
                intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", value);
                break;
            case 3:
                intent = new Intent(context, CateGoodsActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("value",value);
                break;
            case 4:
                //品牌商品列表
                intent = new Intent(context, GoodSearchListActivity.class);
                // The brand id and the keyword in code 6 both open GoodSearchListActivity, so the
                // extra key is what tells that screen which kind of list to show.
                intent.putExtra("brandId",value);
                break;
            case 5:
                //商品详情
                intent = new Intent(context, GoodsDetailsActivity.class);
                intent.putExtra("goodsId",value);
                break;
            case 6:
                //搜索商品列表
                intent = new Intent(context, GoodSearchListActivity.class);
                intent.putExtra("keyword",value);
                break;
            case 7: //注册引导页
                // The registration screen needs no value or title, so none are attached.
                intent = new Intent(context, MineRegisterActivity.class);
                break;
            case 8: //活动商品列表
                intent = new Intent(context, AdGoodsActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("value",value);
                break;
        }
        // For an unknown code, for example 1 or 9, intent is still null here and openLink returns
        // without starting anything.
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
