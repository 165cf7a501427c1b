/*
 * Bridges the game's Lua layer to the SDK Api for login, account switch, payment, event upload and
 * quit. onCreate stores the instance statically and creates a main-looper Handler that turns event
 * codes into Lua callback strings. It then registers a HubAction listener before calling init.
 * Static entry points post their SDK calls to the UI thread through the stored activity, so they
 * must run after onCreate. Lua callback names are set through the three setters and stay empty
 * strings until then.
 */
package com.pririfen.third;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.netease.yofun.external.Api;
import com.netease.yofun.external.GameEventInfo;
import com.netease.yofun.external.GameEventType;
import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

import java.util.Hashtable;
import java.util.Map;

import org.cocos2dx.lua.tools.LuaFuncCallActivity;
import org.cocos2dx.lua.tools.ParseParamString;
import org.cocos2dx.lua.tools.Tools;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdActivity extends LuaFuncCallActivity {
    /**
     * Set in onCreate; the static SDK calls dereference it.
     */
    private static Activity mActivity = null;

    /**
     * Names of Lua functions that receive result strings; each stays empty until its setter runs.
     */
    private static String thirdLoginCallback = "";
    private static String thirdLogoutCallback = "";
    private static String thirdSwitchCallback = "";

    /*
	 * 网易互娱
	 */
    // 网易互娱SDK，event code 定义
    class EventCode {
        /**
         * Values for Message.what sent to uiHandler; the handler acts on codes 1 to 3 and ignores
         * LOGOUT.
         */
        public static final int INIT_FAIL = 1;
        public static final int LOGIN_FAIL = 2;
        public static final int LOGIN_SUCC = 3;
        public static final int LOGOUT = 4;
    }

    /**
     * Becomes true only once initSdkParam succeeds, so initSDK tries again on each call until a
     * string parses.
     */
    private static boolean paramInited = false;


    private HubAction mAction = null;
    /**
     * Set by onLogout so the next onLogin is read as an account switch rather than a fresh login;
     * cleared by login() and after each onLogin.
     */
    private static boolean isSdkSwithAccount = false;
    private static Handler uiHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Bound to the main looper, so callbackLuaFunc runs on the UI thread whichever thread
        // called handleError.
        uiHandler = new Handler(getMainLooper()) {
            public void handleMessage(Message msg) {

                if (msg.getData() == null) {
                    return;
                }
                String retStr = "";
                if (msg.what == EventCode.INIT_FAIL) {         // 初始化失败

                    retStr = "event=fail";
                    callbackLuaFunc(thirdLoginCallback, retStr);

                } else if (msg.what == EventCode.LOGIN_FAIL) {  // 登录失败

                    // Example: handleError("login failed", LOGIN_FAIL) reaches Lua as
                    // "event=fail;login failed".
                    retStr = "event=fail;";
                    retStr += msg.getData().getString("msg");
                    callbackLuaFunc(thirdLoginCallback, retStr);

                } else if (msg.what == EventCode.LOGIN_SUCC) {  // 登录成功

                    // Example: uid "u1" and token "t1" reach Lua as
                    // "event=succ;openuid=u1;token=t1".
                    retStr = "event=succ;";
                    retStr += msg.getData().getString("msg");
                    callbackLuaFunc(thirdLoginCallback, retStr);

                }
            }
        };

        mAction = new HubAction() {

            @Override
            public void onInit(int code, String msg) {
                Log.i("pririfen", "onInit");
            }

            @Override
            public void onSplash() {
                Log.i("pririfen", "onSplash");
            }

            @Override
            public void onLogin(int code, String msg, UserInfo userInfo) {
                Log.i("pririfen", "onLogin code=" + code);
                // After a logout, code 0 means the user signed in with another account, so the
                // game gets the switch callback; any other code goes to the logout callback
                // instead.
                if (isSdkSwithAccount) {
                    if (code == 0) {
                        callbackLuaFunc(thirdSwitchCallback, "event=switch");
                    } else {
                        callbackLuaFunc(thirdLogoutCallback, "event=logout");
                    }
                } else {
                    if (code == 0) {
                        String openuid = userInfo.getUid();
                        String token = userInfo.getToken();
                        Log.i("pririfen", "uid =" + openuid);
                        Log.i("pririfen", "token received");
                        // The token is logged only as received, but the handler forwards it in
                        // full to Lua.
                        handleError("openuid=" + openuid + ";token=" + token, EventCode.LOGIN_SUCC);
                    } else {
                        handleError("login failed", EventCode.LOGIN_FAIL);
                        //登陆失败
                    }
                }
                // Cleared whether or not the login succeeded, so only one onLogin per logout
                // counts as a switch.
                isSdkSwithAccount = false;
            }

            @Override
            public void onPay(int code, String msg, PayInfo payInfo) {
                Log.i("pririfen", "onPay code=" + code);
            }

            @Override
            public void onLogout(int code) {
                Log.i("pririfen", "onLogout");
                isSdkSwithAccount = true;
            }

            @Override
            public void onQuit(boolean bExit) {
                Log.i("pririfen", "onQuit");
                if (bExit) {
                    // Only a confirmed exit finishes the activity; false leaves the game running.
                    finish();
                }

            }

            @Override
            public void onIsShowingSdkUi(boolean isShowing) {
            }
        };
        // Registering first puts the listener in place before init starts.
        Api.getInstance().register(mAction);
        Api.getInstance().init(mActivity);
    }

    /*
     * 网易SDK的初始化参数
     */
    private static boolean initSdkParam(String strInitParam) {
        if (strInitParam == null) {
            return false;
        }
        Hashtable<String, String> mapParam = ParseParamString.parse(strInitParam, ";");
        if (mapParam == null) {
            return false;
        }
        return true;
    }

    private static void login() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Resets the switch flag so this requested login reports through the login
                // callback.
                isSdkSwithAccount = false;
                Api.getInstance().login(mActivity);
            }
        });
    }

    public static void uploadUserData(String params) {
        Log.i("pririfen", "uploadUserData params=" + params);
        try {
            // params is a JSON object whose six keys are each read with getString, so a missing
            // key throws and nothing is posted.
            JSONObject json = new JSONObject(params);
            final String type = json.getString("type");
            final String roleID = json.getString("roleID");
            final String roleName = json.getString("roleName");
            final String userLevel = json.getString("userLevel");
            final String vipLevel = json.getString("vipLevel");
            final String diamond = json.getString("diamond");

            // 角色创建、进入游戏、升级时上报
            if (type.equals("create_role") || type.equals("enter_game") || type.equals("level_up")) {
                // Only create_role, enter_game and level_up are reported; other types are dropped.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GameEventType event = GameEventType.ROLE_CREATE_SUCCESS;
                        if (type.equals("create_role")) {
                            event = GameEventType.ROLE_CREATE_SUCCESS;
                        } else if (type.equals("enter_game")) {
                            event = GameEventType.LOGIN_SUCCESS;
                        } else {
                            event = GameEventType.ROLE_UPGRADE;
                        }
                        // userLevel, vipLevel and diamond must be numeric strings; the server,
                        // role type, party and power fields are fixed values.
                        GameEventInfo mGameEventInfo = new GameEventInfo.GameEventInfoBuilder()
                                .eventType(event)
                                .roleId(roleID)
                                .roleName(roleName)
                                .roleLevel(Integer.parseInt(userLevel))
                                .serverId("1")
                                .serverName("formal")
                                .roleType("default")
                                .partyName("NULL")//帮派名称，
                                .powerNum(0L)//角色战力，
                                .gameVipLevel(Integer.parseInt(vipLevel))
                                .gameMoney(Long.parseLong(diamond))
                                .build();
                        Api.getInstance().uploadGameEventInfo(mActivity, mGameEventInfo);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * 网易互娱支付的接口
     */

    public static void sdkPay(String strParams) {
        Log.i("pririfen", "sdkPay strParams=" + strParams);
        // strParams is parsed with ';' as the separator; keys it lacks come back as null.
        Map<String, String> parseParam = parsePayParam(strParams);
        final String orderid = parseParam.get("orderid");
        final String ware_id = parseParam.get("ware_id");
        final String price = parseParam.get("price");
        final String ware_name = parseParam.get("ware_name");
        final String notify_url = parseParam.get("notify_url");
        final String tranferData = parseParam.get("tranferData");

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pay(orderid, ware_id, price, ware_name, notify_url, tranferData);
            }
        });
    }

    public static void pay(String orderid, String ware_id, String price, String ware_name, String notify_url, String tranferData) {
        PayInfo payInfo = new PayInfo();
        payInfo.setNotifyUrl(notify_url);
        try {
            JSONObject userData = new JSONObject();
            // tranferData is wrapped as a one-key JSON object in the reserved field, so it travels
            // with the order.
            userData.put("tranferData", tranferData);
            payInfo.setReserved(userData.toString());
            // Example: price "6" gives 600, used as goods, order and actual price for one item in
            // CNY; a non-numeric price throws and the pay call is skipped.
            int priceX = Integer.parseInt(price) * 100;
            payInfo.setGameOrderId(orderid);
            payInfo.setGoodsId(ware_id);
            payInfo.setGoodsName(ware_name);
            payInfo.setGoodsCount(1);
            payInfo.setGoodsPrice(priceX);
            payInfo.setOrderPrice(priceX);
            payInfo.setActualPrice(priceX);
            payInfo.setCurrency("CNY");
            Api.getInstance().pay(mActivity, payInfo);
        } catch (Exception e) {
        }
    }


    /*
	 * 网易互娱退出的接口
	 */
    public static void sdkExit() {
        // The SDK answers through HubAction.onQuit, which finishes the activity only when bExit is
        // true.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Api.getInstance().quit(mActivity);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so the Api singleton no longer calls back into this activity.
        if (mAction != null) {
            Api.getInstance().unregister(mAction);
        }
    }

    public static void initSDK(String strParams) {
        if (paramInited) {
            return;
        }

        paramInited = initSdkParam(strParams);
    }

    @Override
    public void onBackPressed() {
        // Back is routed to the SDK quit flow instead of the default finish.
        sdkExit();
    }

    // 登录接口
    public static void sdkLogin(String strParams) {
        // strParams is not read; login takes no parameters.
        login();
    }

    private static void handleError(String data, int code) {
        // Used for success as well as failure: the code selects the handler branch, and data
        // travels in the bundle under "msg".
        Message msg = new Message();
        msg.what = code;
        Bundle bundle = new Bundle();
        bundle.putString("msg", data);
        msg.setData(bundle);
        uiHandler.sendMessage(msg);
    }

    private static Hashtable<String, String> parsePayParam(String strParams) {
        // Returns null for null input or a failed parse; otherwise it returns the parsed table
        // unchanged.
        if (strParams == null) {
            return null;
        }
        Hashtable<String, String> mapParam = ParseParamString.parse(strParams, ";");
        if (mapParam == null) {
            return null;
        }
        return mapParam;
    }

    public static void setThirdLoginCallback(String pFuncName) {
        thirdLoginCallback = pFuncName;
    }

    public static void setThirdQuitCallback(String pFuncName) {
        // Stored as the logout callback, used when a login after onLogout does not return code 0.
        thirdLogoutCallback = pFuncName;
    }

    public static void setThirdSwitchCallback(String pFuncName) {
        thirdSwitchCallback = pFuncName;
    }

    //应用计费付费点的函数调用，需要同时设置点的编号，支付信息，支付类型，和成功后返回的订单号。
    private static void uploadPayInfo(String paycode, String payinfo, String paytype, String orderId) {
        // Packs the four values plus event "paypoint" into one JSON string for Tools.call_lua; on
        // a JSONException the trace is printed and nothing is sent.
        JSONObject json = new JSONObject();
        try {
            json.put("paycode", paycode);
            json.put("payinfo", payinfo);
            json.put("paytype", paytype);
            json.put("event", "paypoint");
            json.put("orderId", orderId);
            Tools.call_lua(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
