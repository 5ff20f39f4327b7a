/*
 * Receives the message that comes with a login success or failure.
 */
package com.valvato.b2b.modle.mine.callback;

/**
 * 登录结果回调
 */
public interface LoginCallback {
    void onLoginSuccess(String msg);

    void onLoginFailure(String msg);
}
