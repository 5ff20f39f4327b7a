/*
 * Parses the raw payment result string into status, result, memo and out_trade_no. The string is
 * split on ';' into name={value} parts, and the result part is split again on '&' into
 * name="value" items. Any parse exception is printed and leaves the fields unset, and an empty
 * input returns at once with every field null.
 */
package com.valvato.b2b.lib.pay;

import android.text.TextUtils;

public class PayResult {
    private String resultStatus;
    private String result;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    private String outTradeNo;
    private String memo;

    public PayResult(String rawResult) {

        if (TextUtils.isEmpty(rawResult))
            return;

        try {
            // Every part is tested against all three prefixes rather than matched once and
            // skipped.
            String[] resultParams = rawResult.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = extractBracedField(resultParam, "resultStatus");
                }
                if (resultParam.startsWith("result")) {
                    result = extractBracedField(resultParam, "result");
                    // The result value is treated as a query-like list, and only its out_trade_no
                    // item is kept.
                    String[] items = result.split("&");
                    for (String item : items) {
                        if (item.startsWith("out_trade_no")) {
                            outTradeNo = extractField(item, "out_trade_no");
                        }
                    }
                }
                if (resultParam.startsWith("memo")) {
                    memo = extractBracedField(resultParam, "memo");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes the text between name=" and the last quote, so out_trade_no="A1" gives A1.
     */
    private String extractField(String sourceString, String fieldName) {
        String nameWithEq = fieldName + "=\"";
        int i = sourceString.indexOf(nameWithEq);
        return sourceString.substring(i + nameWithEq.length(), sourceString.lastIndexOf("\""));
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result
                + "}";
    }

    /**
     * Takes the text between name={ and the last closing brace, so memo={abc} gives abc.
     */
    private String extractBracedField(String sourceString, String fieldName) {
        String nameWithEq = fieldName + "={";
        int i = sourceString.indexOf(nameWithEq);
        return sourceString.substring(i + nameWithEq.length(), sourceString.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
