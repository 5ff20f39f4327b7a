package com.valvato.b2b.modle.mine.listener;

/**
 * 订单详情页底部按钮的操作
 */
public interface OrderActionListener {
    /**
     * 立即付款
     */
    void goToPay(String order_id, String order_sn, int modeId);

    /**
     * 再次购买
     */
    void reBuy(String order_id, int modeId);

    /**
     * 取消订单（先确认）
     */
    void showCancelDialog(String order_id);

    /**
     * 确认收货（先确认）
     */
    void showConfirmReceiveDialog(String order_id);
}
