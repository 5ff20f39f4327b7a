/*
 * Callback that hands over a loaded list of cart mode beans.
 */
package com.valvato.b2b.modle.cart.callback;

import com.valvato.b2b.modle.cart.bean.ModeBean;

import java.util.List;

public interface CartListListener {
	public void onListLoaded(List<ModeBean> list);
}
