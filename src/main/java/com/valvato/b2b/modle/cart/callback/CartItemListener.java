package com.valvato.b2b.modle.cart.callback;

/**
 * Per-row callbacks from the cart list. Each call carries the row's cart id.
 */
public interface CartItemListener {
	public void onDelete(int cartId);
	public void onCountChanged(int cartId, int count);
	public void onCheckedChanged(int cartId, boolean checked);
}
