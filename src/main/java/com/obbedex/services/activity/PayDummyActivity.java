/*
 * Runs one payment behind a fullscreen, untitled holding screen and returns the outcome to a
 * fragment. startPayActivity puts a PayParam into the intent. onCreate reads it, drops instances
 * recreated from saved state, and schedules run 500 ms later on a Handler. run registers the
 * logged-in user with PayManager and starts the payment. The listener writes the result code,
 * message and product into an intent under keys the caller chose in PayParam, and 500 ms later the
 * activity finishes with RESULT_OK. Every early finish returns with no result set.
 */
package com.obbedex.services.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.external.hex.GiftCardSummary;
import com.obbedex.services.external.hex.PayListener;
import com.obbedex.services.external.hex.PayManager;
import com.obbedex.services.external.hex.PayReport;
import com.obbedex.services.external.hex.PayResultUtil;
import com.obbedex.services.external.hex.PaymentInfo;
import com.obbedex.services.external.hex.ResourceHelper;
import com.obbedex.services.external.hex.SessionManager;

import java.io.Serializable;

public class PayDummyActivity extends Activity implements Runnable {

    private Handler handler;
    private PayParam payParam;

    /**
     * PayParam travels as a Serializable extra, so every field type inside it must also serialize.
     * The reply arrives in the fragment's onActivityResult under requestCode.
     */
    public static void startPayActivity(Fragment fragment, int requestCode, PayParam payParam) {
        Intent intent = new Intent(fragment.getActivity(), PayDummyActivity.class);
        intent.putExtra("pay_param", payParam);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The layout is found by name at run time through ResourceHelper rather than through a
        // generated R constant.
        int contentViewId = ResourceHelper.getResourceId("layout", "mumu_sdk_activity_pay_dummy");
        setContentView(contentViewId);

        if (savedInstanceState != null && savedInstanceState.getBoolean("state_store", false)) {
            // 发生了状态恢复的二次启动时，直接舍弃
            // It finishes unpaid, so the caller gets RESULT_CANCELED instead of a blank page.
            finish();
            return;
        }

        // A missing intent, a missing pay_param, or one of another type ends the screen without
        // paying. A null extra also fails the instanceof check.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        Serializable paramSerial = intent.getSerializableExtra("pay_param");
        if (!(paramSerial instanceof PayParam)) {
            finish();
            return;
        } else {
            payParam = (PayParam) paramSerial;
        }

        // run is posted rather than called directly, so payment starts 500 ms after creation.
        // onDestroy removes this pending post if the activity closes first, and run then never
        // fires.
        handler = new Handler();
        handler.postDelayed(this, 500L);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(this);
        }

        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume of this screen is forwarded to PayManager.
        PayManager.getInstance().onActivityResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Marks the bundle so that a recreated instance finishes early in onCreate and does not
        // start a second payment.
        outState.putBoolean("state_store", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void run() {
        // payParam is null only when onCreate returned early, so there is nothing to pay.
        if (payParam == null) {
            return;
        }

        // A login session must already exist at this step. Without one the activity throws instead
        // of finishing quietly.
        LoginInfo loginInfo = SessionManager.getInstance().getLoginInfo();
        if (loginInfo == null) {
            throw new RuntimeException("loginInfo should not be null in this step");
        }

        PayManager.getInstance().setUserInfo(this, loginInfo.getGameUid(), loginInfo.matrixToken);
        // payAmount is parsed with Double.valueOf, so a non-numeric amount throws
        // NumberFormatException here. The currency is always CNY.
        PayReport payReport = PayResultUtil.toPayReport(payParam);
        PayManager.getInstance().pay(this, payParam.product, payParam.payTitle, Double.valueOf(payParam.payAmount), "CNY", payParam.extraInfo, payParam.callbackInfo, payReport, new PayListener() {

            @Override
            public void onPayResult(int resultCode, String resultMessage, String payType) {
                // The extras use names the caller supplied. For example, with resultCodeKey
                // "code", resultCode is stored under "code". The activity result itself is always
                // RESULT_OK, so the real outcome, including a failure, is read only from these
                // extras.
                final Intent result = new Intent();
                result.putExtra(payParam.resultCodeKey, resultCode);
                result.putExtra(payParam.resultMessageKey, resultMessage);
                result.putExtra(payParam.resultProductKey, payParam.product);

                // Finishing is delayed a further 500 ms on the same handler, after which the
                // result is set and the screen closes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PayDummyActivity.this.setResult(RESULT_OK, result);
                        PayDummyActivity.this.finish();
                    }
                }, 500L);

            }
        });
    }

    /**
     * Holds the payment request passed through the intent. The three result*Key fields name the
     * extras used in the reply rather than carrying payment data.
     */
    public static final class PayParam implements Serializable {
        public PaymentInfo product;

        public String orderId;
        public String couponId;
        public String notifyUrl;
        public String productName;
        public String payTitle;
        public String payAmount;
        public int payType;
        public String extraInfo;
        public String callbackInfo;
        public String productDesc;
        public int function;

        public String resultCodeKey;
        public String resultMessageKey;
        public String resultProductKey;

        public int couponRebate;
        public int payMode;
        public GiftCardSummary giftCardSummary;
    }

}
