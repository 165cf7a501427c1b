package com.alipay.sdk.app;

/**
 * Test-only switch of the billing stand-in's answer.
 */
public class PayTaskAnswer {

    public static void set(String resultStatus) {
        PayTask.answerStatus = resultStatus;
    }
}
