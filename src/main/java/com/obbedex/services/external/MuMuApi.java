/*
 * Holds the SDK's shared state in one instance and runs the game-facing flows in order. init
 * configures the API client and tracking and settles privacy consent. login turns a device-id
 * sign-in into the session. pay needs that session to create a server order, then adds a
 * PayFragment that runs the pay page and maps its result. logout clears the session and tells the
 * global callback, which showSdkDialog also keeps informed while an SDK dialog is shown.
 */
package com.obbedex.services.external;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import com.obbedex.services.activity.PayDummyActivity;
import com.obbedex.services.activity.WorkService;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.external.hex.AccountCenter;
import com.obbedex.services.external.hex.MumuApiClient;
import com.obbedex.services.external.hex.OrderCreator;
import com.obbedex.services.external.hex.PayOrder;
import com.obbedex.services.external.hex.PayOrderResult;
import com.obbedex.services.external.hex.PayResultUtil;
import com.obbedex.services.external.hex.PayType;
import com.obbedex.services.external.hex.PaymentInfo;
import com.obbedex.services.external.hex.ResourceHelper;
import com.obbedex.services.external.hex.SdkConfig;
import com.obbedex.services.external.hex.SessionManager;
import com.obbedex.services.external.hex.TrackApiImpl;
import com.obbedex.services.external.hex.TrackMode;
import com.obbedex.services.external.hex.UserDetail;
import com.obbedex.services.external.hex.UserIdentity;
import com.obbedex.services.external.hex.UserIdentityStore;
import com.obbedex.services.external.hex.VipInfo;
import com.obbedex.services.util.ResponseCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The MuMu SDK's entry: it joins the SDK's parts for the game.
 */
public class MuMuApi {
    /**
     * Copied into the config on each init.
     */
    public static final String SDK_VERSION = "3.2.47";
    /**
     * The function id used alike for the pay order, its pay page data and its result report.
     */
    static final int FUNCTION_PAY = 1;

    private static final MuMuApi INSTANCE = new MuMuApi();
    /**
     * Static, so it can be set before the instance is used; init copies it into the config and
     * tracking, so a channel set after init reaches neither until init runs again.
     */
    private static volatile String yofunChannel;

    /**
     * One config object, refilled by every init and then handed to the API client.
     */
    private final SdkConfig config = new SdkConfig();
    /**
     * Concurrent so features can be set from any thread; as a ConcurrentHashMap it rejects null
     * keys and values.
     */
    private final Map<String, String> clientFeatures = new ConcurrentHashMap<>();
    /**
     * Volatile so a callback set on another thread is seen; readers copy it to a local so the null
     * check and the call use the same object.
     */
    private volatile MuMuGlobalEventCallback globalCallback;

    public static MuMuApi getInstance() {
        return INSTANCE;
    }

    public static void setYofunChannel(Context context, String channel) {
        yofunChannel = channel;
    }

    /**
     * Sets the SDK up (again, harmlessly, on a repeated call). The first time, the user is asked
     * to agree to the privacy terms: agreeing is remembered and reported, then onSuccess; refusing
     * is reported and nothing more.
     */
    public void init(Activity activity, String appId, String appKey, boolean debug, final MuMuInitCallback callback) {
        // Must come first: login treats a null app context from ResourceHelper as init not having
        // run.
        ResourceHelper.init(activity);
        config.setAppId(appId);
        config.setAppKey(appKey);
        config.setAppChannel(yofunChannel);
        // The host can be overridden by the mumu.api.host system property.
        config.setHost(System.getProperty("mumu.api.host", "https://sdk-api.example"));
        config.setSdkVersion(SDK_VERSION);
        MumuApiClient.getInstance().setSdkConfig(config);
        TrackApiImpl.getInstance().init(activity.getApplicationContext());
        TrackApiImpl.getInstance().setChannel(yofunChannel);
        // The work service is started on every init; Android hands a service that is already
        // running a new start command.
        activity.startService(new Intent(activity, WorkService.class));

        final SharedPreferences preferences = activity.getSharedPreferences("mumu_sdk_privacy", Context.MODE_PRIVATE);
        // Once agreement is stored, later inits call onSuccess at once, with no dialog and no
        // onPrivacyResult.
        if (preferences.getBoolean("agreed", false)) {
            callback.onSuccess();
            return;
        }
        // The dialog cannot be cancelled, so only a button closes it; refusing stores nothing, so
        // the next init asks again, and this init never reaches onSuccess.
        showSdkDialog(new AlertDialog.Builder(activity)
                .setTitle("Privacy")
                .setMessage("Please read and agree to the user agreement and privacy policy to continue.")
                .setCancelable(false)
                .setPositiveButton("Agree", (dialog, which) -> {
                    // The flag is stored before the callbacks run; apply writes it to disk in the
                    // background.
                    preferences.edit().putBoolean("agreed", true).apply();
                    callback.onPrivacyResult(true);
                    callback.onSuccess();
                })
                .setNegativeButton("Refuse", (dialog, which) -> callback.onPrivacyResult(false)));
    }

    /**
     * Signs this device in; the account becomes the session. Before init, or when the sign-in
     * fails, the result has code 2 and the message.
     */
    public void login(Activity activity, final MuMuLoginCallback callback) {
        if (ResourceHelper.getAppContext() == null) {
            // Code 2 is the same failure code a refused sign-in gets.
            callback.onEvent(new MuMuLoginInfo(2, "please call init first"));
            return;
        }
        // The device's ANDROID_ID is the identity sent to sign in.
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        MumuApiClient.getInstance().signIn(deviceId, new ResponseCallback<LoginInfo>(activity) {
            @Override
            public void onSuccess(LoginInfo account) {
                // The session is set first, since pay refuses to run until it holds an account;
                // details and identity are then stored under the numeric uid, while tracking uses
                // the game uid.
                SessionManager.getInstance().setLoginInfo(account);
                AccountCenter.getInstance().putUserDetail(account.getUid(), new UserDetail(new VipInfo(account.vipLevel)));
                UserIdentityStore.INSTANCE.save(new UserIdentity(account.getUid(), account.getPlatformToken()));
                TrackApiImpl.getInstance().setUserId(account.getGameUid(), null);
                callback.onEvent(new MuMuLoginInfo(account));
            }

            @Override
            public void onError(int code, String message) {
                // The server's code is dropped; the game only sees 2 and the message.
                callback.onEvent(new MuMuLoginInfo(2, message));
            }
        });
    }

    /**
     * Creates the order on the server and pays it on the pay page. Without a session, or when the
     * order is refused, the payment fails (3).
     */
    public void pay(final Activity activity, String orderId, String productId, String productName, String price,
                    String callbackUrl, String extraInfo, String callbackInfo, String productDesc,
                    final MuMuPayCallback callback) {
        // Before a login, or after logout, pay ends at once with 3 and sends no request.
        if (SessionManager.getInstance().getLoginInfo() == null) {
            callback.onFinished(3);
            return;
        }
        final PayOrder.PayOrderDetail detail = new PayOrder.PayOrderDetail();
        // The product id goes into the detail's name field, and the product name doubles as the
        // pay title.
        detail.name = productId;
        detail.orderId = orderId;
        detail.productName = productName;
        detail.productDesc = productDesc;
        detail.payTitle = productName;
        detail.payAmount = price;
        detail.notifyUrl = callbackUrl;
        detail.extraInfo = extraInfo;
        detail.callbackInfo = callbackInfo;
        // The pay type is always the Alipay app pay, stored as the enum's ordinal.
        detail.payType = PayType.ALIAPPPAY.ordinal();
        final PayOrder payOrder = new PayOrder(detail, 0);
        OrderCreator.createOrder(payOrder, FUNCTION_PAY, new ResponseCallback<PayOrderResult>(activity) {
            @Override
            public void onSuccess(PayOrderResult result) {
                // The server's order id and amount replace the game's in the detail before the pay
                // data is built from payOrder.
                detail.orderId = result.orderId;
                detail.payAmount = result.payAmount;
                PaymentInfo paymentInfo = new PaymentInfo(result.channel, PayType.ALIAPPPAY);
                PayFragment fragment = new PayFragment();
                fragment.payParam = PayResultUtil.createPayResultData(FUNCTION_PAY, paymentInfo, payOrder);
                fragment.payOrder = payOrder;
                fragment.callback = callback;
                // The fragment has no view; commitAllowingStateLoss keeps the commit from throwing
                // if the activity has already saved its state.
                activity.getFragmentManager().beginTransaction().add(fragment, "mumu_pay").commitAllowingStateLoss();
            }

            @Override
            public void onError(int code, String message) {
                // Any order creation error reaches the game only as 3.
                callback.onFinished(3);
            }
        });
    }

    /**
     * The headless page that starts the pay page and turns its channel result into the pay code.
     */
    public static class PayFragment extends Fragment {
        /**
         * Request code that ties the pay page's result back to this fragment.
         */
        static final int REQUEST_PAY = 0x6d75;

        /**
         * These three fields are set by pay before the fragment is added; a fragment Android
         * recreates has them null, so it neither starts the pay page nor handles a result.
         */
        PayDummyActivity.PayParam payParam;
        PayOrder payOrder;
        MuMuPayCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (payParam != null) {
                PayDummyActivity.startPayActivity(this, REQUEST_PAY, payParam);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_PAY || payParam == null) {
                return;
            }
            // A missing result intent counts as channel code 0, which toPayCode maps to 3
            // (failed).
            int channelCode = data != null ? data.getIntExtra(payParam.resultCodeKey, 0) : 0;
            // The game is told first, then the result is reported, and then the fragment removes
            // itself.
            callback.onFinished(toPayCode(channelCode));
            PayResultUtil.reportPayResult(getActivity(), FUNCTION_PAY, payOrder);
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }

        /**
         * Channel 1 paid -> 0, 3 cancelled -> 1, 2 pending -> 2, anything else -> 3 failed.
         */
        static int toPayCode(int channelCode) {
            // For example, channel 3 gives 1, and an unknown code such as 5 gives 3.
            switch (channelCode) {
                case 1:
                    return 0;
                case 3:
                    return 1;
                case 2:
                    return 2;
                default:
                    return 3;
            }
        }
    }

    public void uploadGameEvent(Activity activity, HashMap<String, String> params) {
        // The whole map, including its "type" entry, becomes the event's properties; a map without
        // "type" is tracked with a null event name.
        TrackApiImpl.getInstance().track(params.get("type"), new JSONObject(params), TrackMode.V3_BOTH);
    }

    public void logout(Activity activity) {
        // Clearing the session makes the next pay fail with 3 until a new login.
        SessionManager.getInstance().setLoginInfo(null);
        TrackApiImpl.getInstance().logout();
        MuMuGlobalEventCallback callback = globalCallback;
        if (callback != null) {
            callback.onLogout(201);
        }
    }

    public void quit(Activity activity, final MuMuQuitCallback callback) {
        // Shown through showSdkDialog, so the global callback hears that an SDK window is up; it
        // cannot be cancelled, so only one of the two buttons closes it.
        showSdkDialog(new AlertDialog.Builder(activity)
                .setMessage("Quit the game?")
                .setCancelable(false)
                .setPositiveButton("Quit", (dialog, which) -> callback.onConfirm())
                .setNegativeButton("Cancel", (dialog, which) -> callback.onCancel()));
    }

    /**
     * Stops tracking; the process itself is left to the game.
     */
    public void exit() {
        TrackApiImpl.getInstance().destroy();
    }

    public Map<String, String> clientFeature() {
        // Returns a snapshot, so changes to it don't reach the SDK's features.
        return new HashMap<>(clientFeatures);
    }

    public void setClientFeature(String key, String value) {
        clientFeatures.put(key, value);
    }

    public void setMuMuGlobalEventCallback(MuMuGlobalEventCallback callback) {
        globalCallback = callback;
    }

    /**
     * Shows an SDK window and tells the global callback while it is up.
     */
    private void showSdkDialog(AlertDialog.Builder builder) {
        // The callback is read once for the shown event and again at dismissal, so one set while
        // the dialog is up hears only the false.
        MuMuGlobalEventCallback callback = globalCallback;
        builder.setOnDismissListener(dialog -> {
            MuMuGlobalEventCallback current = globalCallback;
            if (current != null) {
                current.isShowingSdkUI(false);
            }
        });
        // The dismiss listener is attached before show, and true is sent after show returns.
        builder.show();
        if (callback != null) {
            callback.isShowingSdkUI(true);
        }
    }
}
