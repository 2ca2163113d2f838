/*
 * Stand-in for Alipay's payment result: the fields of payV2's answer.
 */
package com.alipay.alipayresult;

import java.util.Map;

public class PayResult {
    public String resultStatus;
    public String result;
    public String memo;
    public String extendInfo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        extendInfo = rawResult.get("extendInfo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
