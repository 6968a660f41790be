// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): the billing service. No Alipay is reachable here,
// so nothing is ever paid: the answer is always a failure, in the SDK's text form
// "resultStatus={code};memo={text};result={}" (4000 for a missing order string, else 6001, not paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Returns at once; the SDK's pay blocks until Alipay answers.
     */
    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        boolean empty = orderInfo == null || orderInfo.trim().isEmpty();
        String status = empty ? "4000" : "6001";
        String memo = empty ? "订单信息为空" : "未连接支付宝，支付未完成";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
