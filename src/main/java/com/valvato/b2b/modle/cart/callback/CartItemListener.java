package com.valvato.b2b.modle.cart.callback;

/**
 * Per-row callbacks from the cart list. Position is the adapter index.
 */
public interface CartItemListener {
	public void onModeChanged(int position);
	public void onCountChanged(int position, int count);
	public void onFlagChanged(int position, boolean value);
}
