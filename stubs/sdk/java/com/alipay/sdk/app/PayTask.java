// Stands in for com.alipay.sdk.app.PayTask of the Alipay SDK (not served here). There is no Alipay app or cashier
// here, so payV2 pays nothing: it answers resultStatus "6002" (network error: the cashier cannot be reached) with
// an empty result. The one exception is the package-private flag payNext, which only test code sets (the test
// tree's com.fenrator.unicorn.sdk.SdkHooks): the next payV2 then answers "9000", paid, as Alipay would.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Set only by test code: the next payV2 answers paid. */
    static volatile boolean payNext;

    public PayTask(Activity activity) {
    }

    /** Blocks until the payment ends and answers the keys resultStatus, result and memo. Call it off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> answer = new HashMap<>();
        if (takePaid()) {
            answer.put("resultStatus", "9000");
            answer.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\","
                    + "\"out_trade_no\":\"" + field(orderInfo, "out_trade_no") + "\","
                    + "\"total_amount\":\"" + field(orderInfo, "total_amount") + "\"}}");
            answer.put("memo", "");
        } else {
            answer.put("resultStatus", "6002");
            answer.put("result", "");
            answer.put("memo", "网络连接出错");
        }
        return answer;
    }

    private static synchronized boolean takePaid() {
        boolean paid = payNext;
        payNext = false;
        return paid;
    }

    /** A value of the order string (key=value&... or a JSON biz_content inside it), or "". */
    private static String field(String orderInfo, String key) {
        if (orderInfo == null) {
            return "";
        }
        String text;
        try {
            text = java.net.URLDecoder.decode(orderInfo, "UTF-8");
        } catch (Exception e) {
            text = orderInfo;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("\"?" + key + "\"?\\s*[:=]\\s*\"?([^\"&,}]*)").matcher(text);
        return m.find() ? m.group(1) : "";
    }
}
