// Stand-in for the Alipay billing SDK's PayTask. No billing service is reachable here, so every
// payment answers unpaid: resultStatus 6001 (the user cancelled). Only test code may change the
// answer, through the package-private field below.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    static String answerStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answerStatus);
        result.put("memo", "6001".equals(answerStatus) ? "user cancelled" : "");
        result.put("result", "");
        return result;
    }
}
