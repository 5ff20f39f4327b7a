/*
 * Provides the rows of a wheel picker from an array of strings, one row per element.
 */
package com.valvato.b2b.modle.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.util.DebugLog;
import com.valvato.b2b.lib.widget.wheelView.wheelcity.adapter.AbstractWheelTextAdapter;
import com.valvato.b2b.modle.mine.bean.WheelItemBean;

import java.util.List;

/**
 * 字符串滚轮选择器的Adapter
 */
public class StringWheelAdapter extends AbstractWheelTextAdapter {
    private String[] strings;
    private List<WheelItemBean> items;

    public StringWheelAdapter(Context context, String[] strings) {
        super(context, R.layout.item_wheel_list, R.id.tv_name);
        setItemTextResource(R.id.tv_name);
        // A null array becomes an empty one, so the wheel then shows zero rows.
        this.strings = strings == null ? new String[0] : strings;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        return super.getItem(index, cachedView, parent);
    }

    @Override
    public int getItemsCount() {
        int strLenth = strings == null?(items == null?0:items.size()):strings.length;
        // Logs the count on every call.
        DebugLog.log("showSaleDialog count:"+strLenth);
        return strLenth;
    }
    @Override
    public CharSequence getItemText(int index) {
        // With the array set this returns strings[index]. The index must lie between 0 and the
        // count minus 1.
        return strings == null?items.get(index).getItem_str():strings[index];
    }

    //引用Nuwa的Hack类
    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }

}
