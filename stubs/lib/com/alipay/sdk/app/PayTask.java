/*
 * Stand-in for the Alipay SDK PayTask (billing; answers unpaid).
 * Alipay's SDK is not served and billing is not rebuilt: payV2 never pays. It answers
 * resultStatus "6001" (user cancelled) unless a test set another answer for the next call
 * through setNextResultStatus.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String UNPAID = "6001";
    private static String nextResultStatus = UNPAID;

    public PayTask(Activity activity) {
    }

    /**
     * Tests only: the resultStatus of the next payV2 call; afterwards it is "6001" again.
     */
    public static synchronized void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    /**
     * Both arguments are ignored and the call returns at once, whereas Alipay's payV2 blocks while
     * its payment page is shown.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus;
            nextResultStatus = UNPAID;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", UNPAID.equals(status) ? "用户中途取消" : "");
        result.put("result", "");
        return result;
    }
}
