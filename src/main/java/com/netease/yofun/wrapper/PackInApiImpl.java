/*
 * Adapts the hub's login, pay, quit, logout, event-report and init calls to the MuMuApi SDK, and
 * relays the SDK's results to every registered HubAction listener as hub result codes. innerInit
 * reads the app id and key from the "netease_yofun_s_config" preferences, initialises the SDK and
 * sets mReady on success. pay and login refuse with code 9002 until mReady is true, so init or
 * splashCreate must succeed first. pay first creates an order on the hub server and only then
 * opens the SDK payment with the server's reply. splashCreate also registers a lifecycle callback
 * that re-initialises the SDK when most later activities are created.
 */
package com.netease.yofun.wrapper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.obbedex.services.external.MuMuApi;
import com.obbedex.services.external.MuMuGlobalEventCallback;
import com.obbedex.services.external.MuMuInitCallback;
import com.obbedex.services.external.MuMuLoginCallback;
import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.services.external.MuMuPayCallback;
import com.obbedex.services.external.MuMuQuitCallback;
import com.netease.yofun.external.Api;
import com.netease.yofun.external.GameEventInfo;
import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.HubApi;
import com.netease.yofun.external.Lgs;
import com.netease.yofun.external.data.ApiInfo;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;
import com.netease.yofun.network.ServerUrl;
import com.netease.yofun.network.request.Fail;
import com.netease.yofun.network.request.Post;
import com.netease.yofun.network.request.Success;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 网易接入适配类
 */
public class PackInApiImpl implements HubApi, HubAction {

    /*
     * 是否已初始化成功
     */
    private volatile boolean mReady = false;

    /**
     * Listeners that receive every relayed result; as a HashSet, registering the same action twice
     * keeps a single entry, and each on* method skips null entries.
     */
    private final HashSet<HubAction> mListeners = new HashSet<>();
    //其它页面创建时再次初始化 MuMu
    private final Application.ActivityLifecycleCallbacks mLife = new ActivityLifecycleCallbacksAdapter();

    /**
     * Only logs; no SDK work happens at attach or create time, because initialisation needs an
     * Activity.
     */
    @Override
    public void applicationAttach(@NonNull Application application) {
        Lgs.v("applicationAttach", application);
    }

    @Override
    public void applicationCreate(@NonNull Application application) {
        Lgs.d("applicationCreate", application);
    }

    /**
     * Initialises the SDK and, only after init succeeds, schedules onSplash one second later on
     * the activity's main looper, skipping it if the activity is finishing by then; failed init
     * never reaches onSplash.
     */
    @Override
    public void splashCreate(@NonNull final Activity activity) {
        innerInit(activity, new Runnable() {
            @Override
            public void run() {
                final Handler handler = new Handler(activity.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing()) {
                            onSplash();
                        }
                    }
                }, 1000);
            }
        });

        // Unregistering before registering keeps one registration of mLife even if splashCreate
        // runs again for a new splash activity.
        activity.getApplication().unregisterActivityLifecycleCallbacks(mLife);
        activity.getApplication().registerActivityLifecycleCallbacks(mLife);
    }

    /**
     * On each created activity outside the excluded packages, calls MuMuApi init again with the
     * stored credentials and a callback that ignores every result, so this path never changes
     * mReady or notifies listeners.
     */
    private static class ActivityLifecycleCallbacksAdapter implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity.isFinishing()){
                return;
            }

            // Activities of the plugin, Alipay and SDK packages, and any class with an empty name,
            // are skipped so their creation does not trigger another init.
            final String name = activity.getClass().getName();
            if (TextUtils.isEmpty(name) ||
                    name.startsWith("com.netease.yofun.plugin") ||
                    name.startsWith("com.alipay.sdk.app") ||
                    name.startsWith("com.obbedex.services")) {
                return;
            }

            // Same preference file and keys as innerInit; a missing key yields an empty string.
            final SharedPreferences preference = activity
                    .getSharedPreferences("netease_yofun_s_config", Context.MODE_PRIVATE);
            final String appId = preference.getString("netease_yofun_s_app_id", "");
            final String appKey = preference.getString("netease_yofun_s_app_key", "");

            MuMuApi.setYofunChannel(activity, "mumu");
            MuMuApi.getInstance().init(activity, appId, appKey, false, new MuMuInitCallbackAdapter());
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    /**
     * Callback whose three methods do nothing, used where the init result is deliberately not
     * acted on.
     */
    public static class MuMuInitCallbackAdapter implements MuMuInitCallback {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailed() {

        }

        @Override
        public void onPrivacyResult(boolean isAgree) {

        }
    }

    /**
     * Initialises without a follow-up action; the outcome reaches listeners only through onInit.
     */
    @Override
    public void init(@NonNull final Activity activity) {
        innerInit(activity, null);
    }

    /**
     * Shared by init and splashCreate: starts SDK init with credentials from preferences, then
     * installs the global event callback that forwards SDK logouts and UI-visibility changes to
     * the listeners.
     */
    private void innerInit(final Activity activity, @Nullable final Runnable afterInit) {
        Lgs.d("innerInit", activity);
        final SharedPreferences preference = activity
                .getSharedPreferences("netease_yofun_s_config", Context.MODE_PRIVATE);
        final String appId = preference.getString("netease_yofun_s_app_id", "");
        final String appKey = preference.getString("netease_yofun_s_app_key", "");

        MuMuApi.setYofunChannel(activity, "mumu");
        // The result callback drives mReady: success sets it, notifies onInit with code 0 and then
        // runs afterInit; failure clears it and notifies onInit with 9101 without running
        // afterInit.
        MuMuApi.getInstance().init(activity, appId, appKey, false, new MuMuInitCallback() {
            @Override
            public void onSuccess() {
                mReady = true;
                onInit(0, "");
                if (afterInit != null) {
                    afterInit.run();
                }
            }

            @Override
            public void onFailed() {
                mReady = false;
                onInit(9101, "");
            }

            @Override
            public void onPrivacyResult(boolean isAgree) {
                // Declining privacy is handled like a confirmed quit: listeners get onQuit(true),
                // the global callback is detached and the SDK exits; agreeing does nothing here.
                if (!isAgree){
                    onQuit(true);
                    MuMuApi.getInstance().setMuMuGlobalEventCallback(null);
                    MuMuApi.getInstance().exit();
                }
            }
        });

        // Installed right after the init call, independently of whether init later succeeds.
        MuMuApi.getInstance().setMuMuGlobalEventCallback(new MuMuGlobalEventCallback() {
            @Override
            public void onLogout(int code) {
                // SDK logout codes are translated before relaying, e.g. 203 becomes 9153.
                PackInApiImpl.this.onLogout(convertLogoutCode(code));
            }

            @Override
            public void isShowingSdkUI(boolean isShowing) {
                for (HubAction action : mListeners) {
                    if (action != null) {
                        action.onIsShowingSdkUi(isShowing);
                    }
                }
            }
        });
    }

    /**
     * Builds a signed order request from the hub user and PayInfo, posts it to the create-order
     * URL, and on success opens the SDK payment with the server's order data; every outcome ends
     * in onPay with the original PayInfo, except SDK codes that the switch ignores.
     */
    @Override
    public void pay(@NonNull final Activity activity, @NonNull final PayInfo info) {
        Lgs.d("pay", activity, info);
        // Without a successful init no request is sent and listeners get 9002 at once.
        if (!mReady) {
            Lgs.e(new IllegalArgumentException("please call init first"));
            onPay(9002, "please call init first", info);
            return;
        }

        // Hub uid and channel token come from the shared Api info and identify the payer to the
        // order server.
        final ApiInfo apiInfo = Api.getInstance().getInfo();
        final Map<String, Object> map = new HashMap<>();
        final Map<String, String> inner = new HashMap<>();

        map.put("user_id", apiInfo.getHubUid());
        map.put("channel_token", apiInfo.getChannelToken());
        map.put("game_order_id", info.getGameOrderId());
        map.put("order_price", info.getOrderPrice());
        map.put("actual_price", info.getActualPrice());
        map.put("currency", info.getCurrency());
        map.put("reserved", info.getReserved());
        map.put("notify_url", info.getNotifyUrl());

        inner.put("goods_id", info.getGoodsId());
        inner.put("goods_name", info.getGoodsName());
        inner.put("goods_count", info.getGoodsCount());
        inner.put("goods_price", info.getGoodsPrice());
        // Goods fields are sent as a nested map under "goods_info" rather than flattened into the
        // top-level body.
        map.put("goods_info", inner);


        final Post<MuMuPayResponse> request = new Post<MuMuPayResponse>(ServerUrl.getCreateOrderUrl()) {

            {
                // The request is signed and its body is the map built above; the anonymous
                // initializer sets these fields before send runs.
                mSign = true;
                mContent = map;

                mSuccess = new Success<MuMuPayResponse>() {
                    @Override
                    public void onSuccess(@NonNull MuMuPayResponse response) {
                        // Payment parameters come from the server response, not from PayInfo; the
                        // actual price is divided by 100 and turned into a string, so 600 is
                        // passed as "6.0".
                        MuMuApi.getInstance().pay(
                                activity,
                                response.getAppOrderId(),
                                response.getProductId(),
                                response.getProductName(),
                                String.valueOf(response.getActualPrice() / 100d),
                                response.getCallbackUrl(),
                                "",
                                "",
                                "",
                                new MuMuPayCallback() {
                                    @Override
                                    public void onFinished(int code) {
                                        Lgs.d("MuMu Pay Code " + code);
                                        // SDK pay codes map as 0 to 0, 1 and 2 to 9002, 3 to 9000;
                                        // any other code sends no onPay, so listeners may never
                                        // hear a result.
                                        switch (code) {
                                            case 0:
                                                onPay(0, "", info);
                                                break;
                                            case 1:
                                                onPay(9002, "", info);
                                                break;
                                            case 2:
                                                onPay(9002, "", info);
                                                break;
                                            case 3:
                                                onPay(9000, "", info);
                                                break;
                                            default://其它情况不告知
                                                break;
                                        }
                                    }
                                });
                    }
                };

                mFail = new Fail() {
                    @Override
                    public void onFail(int code, String message) {
                        // Order-creation failures keep codes 9002, 9003, 9004 and 9006 and turn
                        // every other code into 9000, e.g. 500 becomes 9000; the server message is
                        // passed through unchanged.
                        if (code != 9002
                                && code != 9003
                                && code != 9004
                                && code != 9006) {
                            code = 9000;
                        }
                        onPay(code, message, info);
                    }
                };
            }
        };
        request.send();
    }

    /**
     * Requires a successful init, then opens the SDK login and converts its result into a UserInfo
     * for onLogin.
     */
    @Override
    public void login(@NonNull final Activity activity) {
        Lgs.e("login", activity);

        if (!mReady) {
            Lgs.e(new IllegalArgumentException("please call init first"));
            onLogin(9002, "please call init first", new UserInfo());
            return;
        }

        MuMuApi.getInstance().login(activity, new MuMuLoginCallback() {
            @Override
            public void onEvent(MuMuLoginInfo muMuLoginInfo) {
                // The UserInfo is filled before the code is checked, so failure callbacks carry
                // whatever fields the SDK returned.
                final UserInfo yofunInfo = new UserInfo();
                yofunInfo.setUid(muMuLoginInfo.getUid());
                yofunInfo.setToken(muMuLoginInfo.getGameUserToken());
                yofunInfo.setNickName(muMuLoginInfo.getNickName());
                yofunInfo.setSource(convertLoginSource(muMuLoginInfo.getSource()));

                // Code 0 maps to 0, 1 to 9002 and 2 to 9000; other codes are dropped without
                // notifying listeners.
                switch (muMuLoginInfo.getCode()) {
                    case 0:
                        onLogin(0, muMuLoginInfo.getMsg(), yofunInfo);
                        break;
                    case 1:
                        onLogin(9002, muMuLoginInfo.getMsg(), yofunInfo);
                        break;
                    case 2:
                        onLogin(9000, muMuLoginInfo.getMsg(), yofunInfo);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Shows the SDK quit dialog: cancel reports onQuit(false); confirm reports onQuit(true),
     * detaches the global event callback and exits the SDK, in that order.
     */
    @Override
    public void quit(@NonNull final Activity activity) {
        Lgs.d("quit", activity);
        MuMuApi.getInstance().quit(activity, new MuMuQuitCallback() {
            @Override
            public void onCancel() {
                onQuit(false);
            }

            @Override
            public void onConfirm() {
                onQuit(true);
                MuMuApi.getInstance().setMuMuGlobalEventCallback(null);
                MuMuApi.getInstance().exit();
            }
        });
    }

    /**
     * Results are not reported here; a logout arrives through the global event callback installed
     * in innerInit as onLogout.
     */
    @Override
    public void logout(@NonNull final Activity activity) {
        Lgs.d("logout", activity);
        MuMuApi.getInstance().logout(activity);
    }

    /**
     * Builds a fresh ApiInfo naming the "mumu" channel and its SDK version on each call.
     */
    @Override
    public ApiInfo getInfo() {
        final ApiInfo info = new ApiInfo();
        info.setChannel("mumu");
        info.setChannelVersion("3.2.47");
        return info;
    }

    /**
     * Listeners added here receive all later relayed results; removal stops them.
     */
    @Override
    public void register(@NonNull HubAction action) {
        mListeners.add(action);
    }

    @Override
    public void unregister(@NonNull HubAction action) {
        mListeners.remove(action);
    }

    /**
     * Returns null and reports a non-plugin build; setDebugMode below has no effect.
     */
    @Override
    public Application getApplication() {
        return null;
    }

    @Override
    public boolean isPlugin() {
        return false;
    }

    @Override
    public void setDebugMode(boolean isDebug) {
    }

    /**
     * Each on* method fans the same arguments out to every non-null registered listener, in
     * HashSet order.
     */
    @Override
    public void onInit(int code, String msg) {
        for (HubAction action : mListeners) {
            if (action != null) {
                action.onInit(code, msg);
            }
        }
    }

    @Override
    public void onSplash() {
        for (HubAction action : mListeners) {
            if (action != null) {
                action.onSplash();
            }
        }
    }

    @Override
    public void onLogin(int code, String msg, @NonNull UserInfo info) {
        for (HubAction action : mListeners) {
            if (action != null) {
                action.onLogin(code, msg, info);
            }
        }
    }

    @Override
    public void onPay(int code, String message, @NonNull PayInfo info) {
        for (HubAction action : mListeners) {
            if (action != null) {
                action.onPay(code, message, info);
            }
        }
    }

    @Override
    public void onLogout(int code) {
        for (HubAction action : mListeners) {
            if (action != null) {
                action.onLogout(code);
            }
        }
    }

    @Override
    public void onQuit(boolean success) {
        for (HubAction action : mListeners) {
            if (action != null) {
                action.onQuit(success);
            }
        }
    }

    @Override
    public void onIsShowingSdkUi(boolean isShowing) {
        for (HubAction action : mListeners) {
            if (action != null) {
                action.onIsShowingSdkUi(isShowing);
            }
        }
    }

    /**
     * 事件上报接口
     */
    @Override
    public void uploadGameEventInfo(Activity activity, GameEventInfo eventInfo) {
        // Reports role events to the SDK only when the activity, the event and its type are all
        // present; otherwise the call silently does nothing.
        if (activity != null && eventInfo != null && eventInfo.getEventType() != null) {

            String BASE_EVENT_NAME = "role_report";
            String ROLE_LOGIN_SUCCESS = "role_login_success";
            String ROLE_CREATE_SUCCESS = "role_create_success";
            String ROLE_UPGRADE = "role_upgrade";

            String eventName = null;
            // Case labels name constants of the event type; LOGIN_SUCCESS becomes
            // "role_login_success", the upgrade and create types keep their own names, and every
            // other type is sent as "role_report".
            switch (eventInfo.getEventType()) {
                case ROLE_UPGRADE:
                    eventName = ROLE_UPGRADE;
                    break;

                case LOGIN_SUCCESS:
                    eventName = ROLE_LOGIN_SUCCESS;
                    break;

                case ROLE_CREATE_SUCCESS:
                    eventName = ROLE_CREATE_SUCCESS;
                    break;
                default:
                    //其余情况统一传值为 role_report
                    eventName = BASE_EVENT_NAME;
                    break;
            }

            // Each extra entry is copied with an "extra_" prefix, e.g. key "guild" becomes
            // "extra_guild", so extras cannot overwrite the fixed keys set afterwards.
            HashMap<String, String> params = new HashMap<>();
            Map<String, String> extraData = eventInfo.getExtraData();
            if (null != extraData) {
                Set<String> keys = extraData.keySet();
                for (String key : keys) {
                    params.put("extra_" + key, extraData.get(key));
                }
            }
            // The chosen name is written under both "type" and "event_type".
            params.put("type", eventName);
            params.put("event_type", eventName);
            params.put("role_id", eventInfo.getRoleId());
            params.put("role_name", eventInfo.getRoleName());
            params.put("role_level", eventInfo.getRoleLevel());
            params.put("server_id", eventInfo.getServerId());
            params.put("server_name", eventInfo.getServerName());
            params.put("role_type", eventInfo.getRoleType());
            params.put("party_name", eventInfo.getPartyName());
            params.put("power_num", eventInfo.getPowerNum());
            params.put("game_vip_level", eventInfo.getGameVipLevel());
            params.put("game_money", eventInfo.getGameMoney());

            MuMuApi.getInstance().uploadGameEvent(activity, params);
        }
    }

    /**
     * Feature reads and writes pass straight through to the SDK.
     */
    @Override
    public Map<String, String> clientFeature() {
        return MuMuApi.getInstance().clientFeature();
    }

    @Override
    public void setClientFeature(String key, String value) {
        MuMuApi.getInstance().setClientFeature(key, value);
    }

    /**
     * Login sources 101, 102 and 103 become 9161, 9162 and 9163; any other value, including 0,
     * becomes 9160.
     */
    private static int convertLoginSource(final int source) {
        switch (source) {
            case 101:
                return 9161;
            case 102:
                return 9162;
            case 103:
                return 9163;
            default:
                return 9160;
        }
    }

    /**
     * Logout codes 201 to 205 map to 9151 to 9155 in order, e.g. 205 becomes 9155; anything else
     * becomes 9150.
     */
    private static int convertLogoutCode(final int code) {
        switch (code) {
            case 201:
                return 9151;
            case 202:
                return 9152;
            case 203:
                return 9153;
            case 204:
                return 9154;
            case 205:
                return 9155;
            default:
                return 9150;
        }
    }
}
