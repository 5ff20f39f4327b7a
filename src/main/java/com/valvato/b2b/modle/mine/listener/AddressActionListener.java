package com.valvato.b2b.modle.mine.listener;

/**
 * 收货地址列表行的操作
 */
public interface AddressActionListener {
    /**
     * 设为默认地址
     */
    void selectAddress(String addressid);

    /**
     * 删除地址
     */
    void deleteAddress(String addressid);
}
