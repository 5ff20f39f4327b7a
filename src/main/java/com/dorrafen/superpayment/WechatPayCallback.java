/*
 * Callback run when a request finishes. On failure it reports through SuperPaymentPlugin; on
 * success it starts a WeChat payment from cached data. onSuccess reads the partner configuration
 * and the fast-pay result from DataCache, checks that the WeChat channel is enabled, and takes the
 * payment request fields from the result's forward info JSON. Each early outcome and any exception
 * goes back to the activity as RESULT_OK with a status intent, so callers must read the intent,
 * not the result code.
 */
package com.dorrafen.superpayment;

import android.app.Activity;
import android.content.Intent;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.dorrafen.cache.DataCache;
import com.dorrafen.callback.Callback;
import com.dorrafen.logging.LogUtil;
import com.dorrafen.request.RequestErrors;
import com.dorrafen.superpayment.model.FastPaySDKPayResult;
import com.dorrafen.superpayment.model.QueryPartnerConfig;
import com.dorrafen.superpayment.utils.ActivityResultUtil;
import com.dorrafen.superpayment.utils.TradeStatusUtil;

import org.json.JSONObject;

@NBSInstrumented
final class WechatPayCallback implements Callback<Void> {
    final Activity activity;
    final int requestCode;

    WechatPayCallback(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onFailure(RequestErrors errors) {
        SuperPaymentPlugin.handleRequestFailure(errors, activity, requestCode);
    }

    @Override
    public void onSuccess(Void v) {
        try {
            // A missing cache entry produces a status intent and stops here. An entry of another
            // type throws ClassCastException and ends in the catch block below.
            QueryPartnerConfig queryPartnerConfig = (QueryPartnerConfig) DataCache.getInstance().get("partnerConfig");
            if (queryPartnerConfig == null) {
                Intent intent = TradeStatusUtil.getQueryPartnerInvalidData();
                ActivityResultUtil.deliverResult(activity, requestCode, Activity.RESULT_OK, intent);
                return;
            }
            // The partner's pay channels must include this channel string; otherwise the
            // unsupported-partner status is returned instead of starting payment.
            if (!queryPartnerConfig.getPayChannel().contains("UNIONPLUGINPAY-WEIXIN")) {
                Intent intent = TradeStatusUtil.getPartnerUnsupportedData();
                ActivityResultUtil.deliverResult(activity, requestCode, Activity.RESULT_OK, intent);
                return;
            }
            FastPaySDKPayResult fastPaySDKPayResult = (FastPaySDKPayResult) DataCache.getInstance().get("FAST_PAY_SDK_PAY_RESULT");
            if (fastPaySDKPayResult == null || fastPaySDKPayResult.getForwardInfo() == null)
                throw new IllegalStateException("fastPaySDKPayResult could not be null.");

            JSONObject forwardInfo = NBSJSONObjectInstrumentation.init(fastPaySDKPayResult.getForwardInfo());
            // Keys missing from the JSON yield null. settleNo is the only field left out of the
            // null check below, so it may be passed on as null.
            String appId = forwardInfo.optString("req_appid", null);
            String partnerId = forwardInfo.optString("req_partnerid", null);
            String prepayId = forwardInfo.optString("req_prepayid", null);
            String packageValue = forwardInfo.optString("req_package", null);
            String nonceStr = forwardInfo.optString("req_noncestr", null);
            String timeStamp = forwardInfo.optString("req_timestamp", null);
            String sign = forwardInfo.optString("req_sign", null);
            String settleNo = forwardInfo.optString("settle_no", null);

            if (appId == null || partnerId == null || prepayId == null || packageValue == null || nonceStr == null
                    || timeStamp == null || sign == null) {
                throw new IllegalStateException(
                        "appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign cound not be null");
            }
            SuperPaymentPlugin.startWechatPayment(activity, appId, partnerId, prepayId, packageValue, nonceStr,
                    timeStamp, sign, settleNo, requestCode);

        } catch (Exception e) {
            // Every throw above, including both IllegalStateExceptions and JSON parse errors,
            // lands here and is reported to the activity as invalid WeChat data.
            LogUtil.logError("SuperPaymentPlugin", "onSuccess: " + e.getMessage(), e);

            Intent intent = TradeStatusUtil.getWeixinInvalidData();
            ActivityResultUtil.deliverResult(activity, requestCode, Activity.RESULT_OK, intent);
        }
    }
}
