/*
 * Opens the cart as a screen of its own. onCreate passes null to super so a saved fragment is
 * never recreated. initView then adds a new CartFragment to layout_cart_content. initData and
 * initListener are left empty because the fragment does the work.
 */
package com.valvato.b2b.modle.cart.activity;

import android.os.Bundle;

import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;
import com.valvato.b2b.modle.cart.fragment.CartFragment;

/**
 * Cart as a screen of its own: hosts a CartFragment, whose title bar shows a back button here.
 * The fragment reads the int extra "selection" (tab to show) from this activity's intent.
 */
public class CartActivity extends BaseActivity {

    private CartFragment cartFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A saved fragment is never restored; a fresh one is added in initView.
        super.onCreate(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cart;
    }

    @Override
    protected void initView() {
        cartFragment = new CartFragment(this);
        // commit runs the transaction later, so the fragment's views exist only after it has run.
        getFragmentManager().beginTransaction().add(R.id.layout_cart_content, cartFragment).commit();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }
}
