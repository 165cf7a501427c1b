package com.obbedex.services.external.hex;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTaskAnswer;
import com.obbedex.services.activity.PayDummyActivity;
import com.obbedex.services.data.bean.LoginInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import com.pririfen.third.TestSupport;

import static com.pririfen.third.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pay page, the pay result helpers, the order creation and the Alipay channel.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Class rule, so the server starts once for all tests and records each request as a string
     * that the assertions search.
     */
    @ClassRule
    public static final TestSupport.Server standIn = new TestSupport.Server();
    private Activity activity;


    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceHelper.reset();
        ResourceHelper.init(activity);
        SdkConfig config = new SdkConfig();
        config.setHost(System.getProperty("mumu.api.host"));
        MumuApiClient.getInstance().setSdkConfig(config);
        // The pay request later carries "uid":"g5", the game uid rather than the numeric uid 5.
        SessionManager.getInstance().setLoginInfo(BaseModel.fromJson(new LoginInfo(),
                new JSONObject("{\"code\":0,\"uid\":5,\"game_uid\":\"g5\",\"game_token\":\"t5\"}")));
        // Clearing the log keeps request indices relative to the current test.
        standIn.server.requests.clear();
    }

    @After
    public void unpaid() {
        // PayTaskAnswer writes a static field, so a status set by one test would otherwise carry
        // into the next.
        PayTaskAnswer.set("6001");
    }

    /**
     * Builds a one-product order with amount "6.0", pay type 500 and the given pay mode.
     */
    private static PayOrder order(int payMode) {
        PayOrder.PayOrderDetail detail = new PayOrder.PayOrderDetail();
        detail.name = "w1";
        detail.orderId = "o1";
        detail.productName = "gems";
        detail.payTitle = "gems";
        detail.payAmount = "6.0";
        detail.payType = 500;
        return new PayOrder(detail, payMode);
    }

    /**
     * The summary picks c1 for 300 and c3 for 200, 500 in total. The info list also holds a card
     * with a null number and an unpicked c2, which the matched output drops.
     */
    private static PayOrder giftCardOrder() {
        PayOrder order = order(3);
        order.setGiftCards(new GiftCardSummary(Arrays.asList(new GiftCard("c1", 300), new GiftCard("c3", 200)), 500),
                Arrays.asList(new GiftCardInfo("c3", 1000, 800, "2026.1.1", "2027.1.1"),
                        new GiftCardInfo(null, 1, 1, "", ""), new GiftCardInfo("c2", 1, 1, "", ""),
                        new GiftCardInfo("c1", 500, 300, "2026.2.1", "2027.2.1")));
        return order;
    }

    /**
     * commitNow attaches the fragment before startPayActivity uses it. The intent is then read
     * back from the host activity's started-for-result queue, sent with request code 7.
     */
    private Intent payPageIntent(PayDummyActivity.PayParam param) {
        Fragment fragment = new Fragment();
        activity.getFragmentManager().beginTransaction().add(fragment, "pay").commitNow();
        PayDummyActivity.startPayActivity(fragment, 7, param);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void payPagePaysAfterCreationAndAnswersUnderTheCallersKeys() {
        // This status is the one the Alipay test maps to code 1.
        PayTaskAnswer.set("9000");
        PayDummyActivity.PayParam param = PayResultUtil.createPayResultData(1, new PaymentInfo("alipay", PayType.ALIAPPPAY), order(0));
        // The page must answer under the key the caller chose.
        param.resultCodeKey = "my_code";
        PayDummyActivity page = Robolectric.buildActivity(PayDummyActivity.class, payPageIntent(param)).setup().get();
        // After 400 ms of main-looper time nothing has reached the server, so paying has not
        // started during creation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(standIn.server.requests.isEmpty());
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        // The result holds code 1 under my_code and the PaymentInfo under pay_result_channel.
        assertEquals(1, result.getIntExtra("my_code", -1));
        assertEquals("alipay", ((PaymentInfo) result.getSerializableExtra("pay_result_channel")).getChannelCode());
        assertTrue(standIn.server.requests.get(0).contains("\"uid\":\"g5\""));
    }

    @Test
    public void restoredPayPageCancelsWithoutPayingAndNoSessionThrows() {
        PayDummyActivity.PayParam param = PayResultUtil.createPayResultData(1, new PaymentInfo("alipay", PayType.ALIAPPPAY), order(0));
        Intent intent = payPageIntent(param);
        Bundle saved = new Bundle();
        // A page created with this saved flag must finish cancelled within 1.5 s and send nothing.
        saved.putBoolean("state_store", true);
        ActivityController<PayDummyActivity> restored = Robolectric.buildActivity(PayDummyActivity.class, intent).create(saved);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(restored.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(restored.get()).getResultCode());
        assertTrue(standIn.server.requests.isEmpty());

        // Without a session, setup itself succeeds. The failure, with the exact message below,
        // comes from a task run while the main looper idles.
        SessionManager.getInstance().setLoginInfo(null);
        Robolectric.buildActivity(PayDummyActivity.class, intent).setup();
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            fail();
        } catch (RuntimeException e) {
            assertEquals("loginInfo should not be null in this step", e.getMessage());
        }
    }

    @Test
    public void payResultDataAndReports() throws Exception {
        // With no payment info and no order the result data still builds, with a null orderId.
        assertNull(PayResultUtil.createPayResultData(1, null, null).orderId);

        PayOrder couponOrder = order(0);
        couponOrder.setCoupon(new CouponList.Coupon("77", 100));
        // Report type 1 keeps rebate_unit empty and lists the coupon with its id and a rebate of
        // 100. Without a coupon the coupon_list key is absent.
        JSONObject coupon = PayResultUtil.buildPayReport(1, null, couponOrder).toJson();
        assertEquals(1, coupon.getInt("report_type"));
        assertEquals("o1", coupon.getString("order_id"));
        assertEquals("", coupon.getString("rebate_unit"));
        JSONObject used = ((JSONArray) coupon.get("coupon_list")).getJSONObject(0);
        assertEquals("77", used.getString("user_coupon_id"));
        assertEquals(100, used.getInt("coupon_rebate"));
        assertFalse(PayResultUtil.buildPayReport(1, null, order(0)).toJson().has("coupon_list"));

        // Gift cards are listed in summary order, so the first entry is c1 with its 300 rebate,
        // and gift_card_flag is set.
        JSONObject cards = PayResultUtil.buildPayReport(1, null, giftCardOrder()).toJson();
        assertEquals(2, ((JSONArray) cards.get("gift_card_list")).length());
        assertEquals(300, ((JSONArray) cards.get("gift_card_list")).getJSONObject(0).getInt("rebate"));
        assertTrue(cards.getBoolean("gift_card_flag"));

        // Report type 2 uses the point unit and leaves out the gift card list.
        JSONObject points = PayResultUtil.buildPayReport(2, null, giftCardOrder()).toJson();
        assertEquals("point", points.getString("rebate_unit"));
        assertFalse(points.has("gift_card_list"));
    }

    @Test
    public void moneyExpiryAndGiftCardJson() throws Exception {
        // Minor units are divided by 100 and trailing zeros are trimmed: 1234 gives 12.34, 1250
        // gives 12.5, 1200 gives 12, and -5 keeps its sign as -0.05.
        assertEquals("12.34", PayResultUtil.formatMoney(1234));
        assertEquals("12.5", PayResultUtil.formatMoney(1250));
        assertEquals("12", PayResultUtil.formatMoney(1200));
        assertEquals("-0.05", PayResultUtil.formatMoney(-5));
        // Sets the JVM-wide default zone so the expected text does not depend on the machine's
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals("2024.3.5 07:08 到期", PayResultUtil.formatExpireTime(1709622480000L));

        // Matched cards follow the info list, not the summary. c3 comes first with its balance of
        // 800 and its end time, even though c1 leads the summary.
        JSONArray matched = PayResultUtil.buildMatchedGiftCardsJson(giftCardOrder());
        assertEquals(2, matched.length());
        assertEquals("c3", matched.getJSONObject(0).getString("card_no"));
        assertEquals(800, matched.getJSONObject(0).getInt("balance_minor"));
        assertEquals("2027.1.1", matched.getJSONObject(0).getString("valid_end_time"));
        // An order without gift cards yields null here, while buildGiftCardsJson turns null into
        // an empty array.
        assertNull(PayResultUtil.buildMatchedGiftCardsJson(order(3)));
        assertEquals(0, PayResultUtil.buildGiftCardsJson(null).length());
    }

    @Test
    public void reportPayResultPostsTheBatchRecord() {
        PayOrder couponOrder = order(0);
        couponOrder.setCoupon(new CouponList.Coupon("77", 100));
        // Coupon id 77 is sent as the number 77, and the non-numeric id x is sent as 0.
        PayResultUtil.reportPayResult(activity, 1, couponOrder);
        couponOrder.setCoupon(new CouponList.Coupon("x", 100));
        PayResultUtil.reportPayResult(activity, 1, couponOrder);
        PayResultUtil.reportPayResult(activity, 1, null);
        waitFor(() -> standIn.server.requests.size() == 2);
        // The coupon checks use anyMatch, so they hold whichever report arrived first;
        // product_name appears in both.
        assertTrue(standIn.server.requests.stream().anyMatch(r -> r.contains("\"coupon_id\":77")));
        assertTrue(standIn.server.requests.stream().anyMatch(r -> r.contains("\"coupon_id\":0")));
        assertTrue(standIn.server.requests.get(0).contains("\"product_name\":\"gems\""));
    }

    @Test
    public void createOrderSendsTheCouponOrTheGiftCards() {
        // results is filled from another thread and polled with waitFor, so it is synchronized.
        List<PayOrderResult> results = Collections.synchronizedList(new ArrayList<>());
        List<Exception> failures = new ArrayList<>();
        RequestCallback<PayOrderResult> callback = new RequestCallback<PayOrderResult>() {
            @Override
            public void onFinish(PayOrderResult result) {
                results.add(result);
            }

            @Override
            public void onException(Exception e) {
                failures.add(e);
            }
        };
        PayOrder couponOrder = order(0);
        couponOrder.setCoupon(new CouponList.Coupon("77", 100));
        OrderCreator.createOrder(couponOrder, 1, callback);
        waitFor(() -> results.size() == 1);
        assertEquals("mumu-o1", results.get(0).orderId);
        assertTrue(standIn.server.requests.get(0).contains("\"coupon_id\":\"77\""));
        assertTrue(standIn.server.requests.get(0).contains("\"rebate_total\":100"));

        OrderCreator.createOrder(giftCardOrder(), 1, callback);
        waitFor(() -> results.size() == 2);
        // The gift card request names c3 and totals 500, the summary's 300 plus 200.
        assertTrue(standIn.server.requests.get(1).contains("c3") && standIn.server.requests.get(1).contains("\"rebate_total\":500"));

        OrderCreator.createOrder(null, 1, callback);
        // A null order fails before createOrder returns, so failures is read without waiting.
        assertEquals("payData is null", failures.get(0).getMessage());
    }

    private static PayListener collect(List<String> results) {
        // Records each outcome as the code, a space and the extra text.
        return (code, message, extra) -> results.add(code + " " + extra);
    }

    @Test
    public void aliPayMapsEachStatusAndAServerRefusalFails() {
        List<String> results = new ArrayList<>();
        String[] statuses = {"9000", "8000", "6001", "4000"};
        for (String status : statuses) {
            PayTaskAnswer.set(status);
            new AliPayHandler().pay(activity, PayType.ALIAPPPAY, "alipay", 6, "o1", "gems", "", null, collect(results), null);
            waitFor(() -> results.size() == Arrays.asList(statuses).indexOf(status) + 1);
        }
        // The statuses map in order to codes 1, 2, 3 and 0, each with empty extra.
        assertEquals(Arrays.asList("1 ", "2 ", "3 ", "0 "), results);

        // An amount of 0 also ends with code 0.
        new AliPayHandler().pay(activity, PayType.ALIAPPPAY, "alipay", 0, "o1", "gems", "", null, collect(results), null);
        waitFor(() -> results.size() == 5);
        assertEquals("0 ", results.get(4));
    }

    @Test
    public void qrPayShowsTheCodeOrHandsTheOrderToTheCallback() {
        List<String> results = new ArrayList<>();
        ExtraParams size = new ExtraParams("{\"width\":120,\"height\":120}", 12);
        // With a picture size and no QR callback, the handler reports code 4 with the order info
        // as extra and shows a dialog itself.
        new AliPayHandler().pay(activity, PayType.ALISUPERQRPAY, "alipay", 6, "o1", "gems", "", size, collect(results), null);
        waitFor(() -> results.size() == 1);
        assertTrue(results.get(0).startsWith("4 out_trade_no=o1"));
        assertNotNull(ShadowDialog.getLatestDialog());

        List<String> orders = new ArrayList<>();
        AliPayHandler handler = new AliPayHandler();
        // With a QR callback, the callback gets the order info and picture size 12 instead, and
        // the extra ends with picSize=12.
        QrCallback qrCallback = (orderInfo, picSize) -> orders.add(orderInfo + " " + picSize);
        handler.pay(activity, PayType.ALISUPERQRPAY, "alipay", 6, "o2", "gems", "", size, collect(results), qrCallback);
        waitFor(() -> orders.size() == 1);
        assertTrue(results.get(1).startsWith("4 out_trade_no=o2") && results.get(1).endsWith("picSize=12"));
        assertTrue(orders.get(0).endsWith(" 12"));
        // startPay on the same handler calls the QR callback again, so the handler keeps its last
        // order.
        handler.startPay(activity, PayType.ALISUPERQRPAY, collect(results), qrCallback);
        waitFor(() -> orders.size() == 2);

        // Empty size parameters end with code 0.
        new AliPayHandler().pay(activity, PayType.ALISUPERQRPAY, "alipay", 6, "o3", "gems", "",
                new ExtraParams("{}", 0), collect(results), null);
        waitFor(() -> results.size() == 4);
        assertEquals("0 ", results.get(3));

        Dialog before = ShadowDialog.getLatestDialog();
        PayDummyActivity.PayParam qr = PayResultUtil.createPayResultData(1, new PaymentInfo("alipay", PayType.ALISUPERQRPAY), order(0));
        // From the pay page, a QR payment returns code 4 under the default result key and leaves a
        // new dialog showing.
        PayDummyActivity page = Robolectric.buildActivity(PayDummyActivity.class, payPageIntent(qr)).setup().get();
        waitFor(page::isFinishing);
        assertEquals(4, shadowOf(page).getResultIntent().getIntExtra(qr.resultCodeKey, -1));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown != before && shown.isShowing());
    }

    @Test
    public void channelInitReportsOnce() {
        List<Integer> codes = new ArrayList<>();
        AliPayHandler handler = new AliPayHandler();
        // The second onInit on the same handler reports nothing, so exactly one code 1 arrives.
        handler.onInit(activity, (code, message, data) -> codes.add(code));
        handler.onInit(activity, (code, message, data) -> codes.add(code));
        assertEquals(Collections.singletonList(1), codes);
    }

    @Test
    public void uiCallbackToastsTheLoadFailureOrTheServerMessage() throws Exception {
        List<BaseResponse> successes = new ArrayList<>();
        UiCallback<BaseResponse> callback = new UiCallback<BaseResponse>(activity) {
            @Override
            public void onSuccess(BaseResponse response) {
                successes.add(response);
            }
        };
        // An exception toasts the load-failure string from resources.
        callback.onException(new Exception("down"));
        assertEquals(activity.getString(com.yjh5.dsby.meta.R.string.mumu_sdk_user_center_webview_load_fail_tips),
                ShadowToast.getTextOfLatestToast());
        // A nonzero code toasts the server's msg, while code 0 reaches onSuccess.
        callback.onFinish(BaseModel.fromJson(new BaseResponse(), new JSONObject("{\"code\":3,\"msg\":\"refused\"}")));
        assertEquals("refused", ShadowToast.getTextOfLatestToast());
        callback.onFinish(BaseModel.fromJson(new BaseResponse(), new JSONObject("{\"code\":0}")));
        assertEquals(1, successes.size());
        // The toasts use the short duration.
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }
}
