/*
 * Runs the game's flows end to end under Robolectric. Each test starts the game as a user would
 * through TestSupport.startGame, then drives the static bridge methods of ThirdActivity and the
 * hub Api. Results are checked through log lines, hub callbacks, started intents and services, and
 * the requests recorded by a local HTTP server run as a class rule. Api and the ThirdActivity
 * statics keep state between calls, so each test's steps must run in order. waitFor pumps the main
 * looper until asynchronous work posts its result. One test points a system property at an
 * unreachable host and restores it in a finally block.
 */
package com.pririfen.third;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;


import com.netease.yofun.external.Api;
import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.ApiInfo;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;
import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.activity.PayDummyActivity;
import com.obbedex.services.activity.WorkService;
import com.obbedex.services.external.MuMuApi;
import com.obbedex.services.external.hex.FcountTrackApi;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static com.pririfen.third.TestSupport.logged;
import static com.pririfen.third.TestSupport.startGame;
import static com.pririfen.third.TestSupport.tap;
import static com.pririfen.third.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's flows, run from the launcher as a user would, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Runs once for the class; requests pile up across tests, so checks look for a matching
     * request rather than counting them.
     */
    @ClassRule
    public static final TestSupport.Server standIn = new TestSupport.Server();


    /**
     * Starts the game, names the Lua login callback and logs in with an empty argument. Returns
     * once the bridge logs a successful onLogin.
     */
    private static AppActivity loggedIn() {
        AppActivity game = startGame();
        ThirdActivity.setThirdLoginCallback("onLogin");
        ThirdActivity.sdkLogin("");
        waitFor(() -> logged("LuaBridge", "onLogin(event=succ"));
        return game;
    }

    @Test
    public void startShowsTheGameWithTheBootImageAndSkipsSdkPagesOnReinit() {
        AppActivity game = startGame();
        // A game start logs the hub's init and splash steps and the onInit callback.
        assertTrue(logged("YofunHub", "innerInit"));
        assertTrue(logged("YofunHub", "onSplash"));
        assertTrue(logged("pririfen", "onInit"));
        ViewGroup content = game.findViewById(android.R.id.content);
        // The boot image is the last child added to the content view, and it is still visible
        // right after start.
        View boot = content.getChildAt(content.getChildCount() - 1);
        assertTrue(boot instanceof ImageView);
        assertEquals(View.VISIBLE, boot.getVisibility());

        Application app = RuntimeEnvironment.getApplication();
        // Drains every service start queued so far, so the checks below see only the starts that
        // follow.
        while (shadowOf(app).getNextStartedService() != null) {
            // drains the starts so far
        }
        // Relaunching the launcher with a url extra starts no service.
        Robolectric.buildActivity(LaunchActivity.class, new Intent().putExtra("url", "https://a.example")).setup();
        assertNull(shadowOf(app).getNextStartedService());
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Creating an unrelated activity does start WorkService and shows no new dialog, so the
        // privacy prompt is not asked again.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(WorkService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("privacy is asked once", dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void staticsForLua() throws Exception {
        AppActivity game = startGame();
        ViewGroup content = game.findViewById(android.R.id.content);
        View boot = content.getChildAt(content.getChildCount() - 1);
        // Called twice, so the second call must not throw; the looper has to run before the boot
        // image turns GONE.
        AppActivity.removeImageSplash();
        AppActivity.removeImageSplash();
        waitFor(() -> boot.getVisibility() == View.GONE);

        // getPhoneInfo returns JSON with the device model and a positive screen width.
        JSONObject phone = new JSONObject(AppActivity.getPhoneInfo());
        assertEquals(android.os.Build.MODEL, phone.getString("model"));
        assertTrue(phone.getInt("width") > 0);

        assertTrue(AppActivity.isSupportTDAnalytics_a());
        AppActivity.Log("luaTag", "hello");
        assertTrue(logged("luaTag", "hello"));
        // on_resume is one static flag shared by all instances, so pausing a second AppActivity
        // clears it for the running game too.
        assertTrue(AppActivity.on_resume);
        Robolectric.buildActivity(AppActivity.class).setup().pause();
        assertFalse(AppActivity.on_resume);
    }

    @Test
    public void initSdkTriesAgainAfterAFailureAndStaysDone() throws Exception {
        // Clears the private static flag by reflection, so initSDK starts from the uninitialised
        // state.
        Field inited = ThirdActivity.class.getDeclaredField("paramInited");
        inited.setAccessible(true);
        inited.setBoolean(null, false);
        // A null parameter string leaves the flag false, a valid one sets it, and a later null
        // does not reset it.
        ThirdActivity.initSDK(null);
        assertFalse(inited.getBoolean(null));
        ThirdActivity.initSDK("appid=1;key=2");
        assertTrue(inited.getBoolean(null));
        ThirdActivity.initSDK(null);
        assertTrue(inited.getBoolean(null));
    }

    @Test
    public void loginCallsLuaWithUidAndToken() throws Exception {
        loggedIn();
        ApiInfo info = Api.getInstance().getInfo();
        // The Lua login callback carries the hub uid and channel token that ApiInfo reports.
        assertTrue(logged("LuaBridge", "onLogin(event=succ;openuid=" + info.getHubUid() + ";token=" + info.getChannelToken() + ")"));
        assertTrue(info.getHubUid().startsWith("g"));
    }

    @Test
    public void accountSwitchAfterLogoutAndLogoutWhenTheLoginFails() {
        AppActivity game = loggedIn();
        ThirdActivity.setThirdSwitchCallback("onSwitch");
        ThirdActivity.setThirdQuitCallback("onLogout");
        // Logging out on the channel and then logging in again through the hub reaches Lua as a
        // switch, not as a login.
        MuMuApi.getInstance().logout(game);
        Api.getInstance().login(game);
        waitFor(() -> logged("LuaBridge", "onSwitch(event=switch)"));

        String host = System.getProperty("mumu.api.host");
        // Port 1 on the loopback address refuses the connection, so after re-init the login fails
        // and Lua receives the logout callback.
        System.setProperty("mumu.api.host", "http://127.0.0.1:1");
        try {
            Api.getInstance().init(game);
            MuMuApi.getInstance().logout(game);
            Api.getInstance().login(game);
            waitFor(() -> logged("LuaBridge", "onLogout(event=logout)"));
        } finally {
            // Restores the host and re-inits in finally, so the Api talks to the local server
            // again.
            System.setProperty("mumu.api.host", host);
            Api.getInstance().init(game);
        }
    }

    @Test
    public void payReachesTheUnpaidResultThroughThePayPage() {
        AppActivity game = loggedIn();
        List<Integer> codes = listenForPay();
        // price=6 reaches the hub order request as actual_price 600 and the channel order request
        // as 6.0.
        ThirdActivity.sdkPay("orderid=o1;ware_id=w1;price=6;ware_name=gems;notify_url=https://n.example;tranferData=t");
        Intent[] started = new Intent[1];
        // Polls the started-for-result queue until the pay page intent appears, keeping the last
        // intent seen in started[0].
        waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(game).getNextStartedActivityForResult();
            started[0] = next != null ? next.intent : null;
            return started[0] != null && started[0].getComponent().getClassName().equals(PayDummyActivity.class.getName());
        });
        Intent payIntent = started[0];
        assertTrue(standIn.server.requests.stream().anyMatch(r -> r.startsWith("/hub/create_order") && r.contains("\"actual_price\":600")));
        assertTrue(standIn.server.requests.stream().anyMatch(r -> r.startsWith("/mumu/pay/order") && r.contains("6.0")));

        // The pay page finishes on its own. Its result code and intent are fed back to the game as
        // the activity result, which ends with code 9002 and a pay records request.
        PayDummyActivity pay = Robolectric.buildActivity(PayDummyActivity.class, payIntent).setup().get();
        waitFor(pay::isFinishing);
        shadowOf(game).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        waitFor(() -> !codes.isEmpty());
        assertEquals(Integer.valueOf(9002), codes.get(0));
        waitFor(() -> standIn.server.requests.stream().anyMatch(r -> r.startsWith("/mumu/pay/records")));

        // A zero price reports code 9000 as the second result.
        ThirdActivity.sdkPay("orderid=o2;ware_id=w1;price=0;ware_name=gems;notify_url=n;tranferData=t");
        waitFor(() -> codes.size() == 2);
        assertEquals(Integer.valueOf(9000), codes.get(1));

        // After hub logout, a normal order also reports 9000, the case the message labels as
        // having no session.
        Api.getInstance().logout(game);
        ThirdActivity.sdkPay("orderid=o4;ware_id=w1;price=6;ware_name=gems;notify_url=n;tranferData=t");
        waitFor(() -> codes.size() == 3);
        assertEquals("no session", Integer.valueOf(9000), codes.get(2));

        // A fractional price sends no request that mentions the order id.
        ThirdActivity.sdkPay("orderid=o3;ware_id=w1;price=6.5;ware_name=gems;notify_url=n;tranferData=t");
        waitFor(() -> true);
        assertFalse(standIn.server.requests.stream().anyMatch(r -> r.contains("o3")));
    }

    /**
     * Registers a hub listener that appends each pay code in the order the callbacks arrive, and
     * returns the list for the test to poll.
     */
    private static List<Integer> listenForPay() {
        List<Integer> codes = new ArrayList<>();
        Api.getInstance().register(new HubAction() {
            @Override
            public void onPay(int code, String message, PayInfo info) {
                codes.add(code);
            }
        });
        return codes;
    }

    @Test
    public void uploadUserDataCachesEachRoleEventAndTheWorkServiceUploadsItOnce() throws Exception {
        AppActivity game = loggedIn();
        File cache = new File(FcountTrackApi.cacheDir(game));
        // This payload lacks the vipLevel and diamond fields, and no event file is cached for it.
        ThirdActivity.uploadUserData("{\"type\":\"level_up\",\"roleID\":\"r1\",\"roleName\":\"Ann\",\"userLevel\":\"7\"}");
        waitFor(() -> true);
        assertFalse(cache.exists() && Objects.requireNonNull(cache.list()).length > 0);

        // Each complete payload caches one file, three in all. create_role maps to
        // role_create_success, enter_game to role_login_success, and level_up to role_upgrade.
        for (String type : new String[]{"create_role", "enter_game", "level_up"}) {
            ThirdActivity.uploadUserData("{\"type\":\"" + type + "\",\"roleID\":\"r1\",\"roleName\":\"Ann\","
                    + "\"userLevel\":\"7\",\"vipLevel\":\"2\",\"diamond\":\"30\"}");
        }
        waitFor(() -> cache.exists() && Objects.requireNonNull(cache.list()).length == 3);
        // Sleeps past the age a cached file needs before it is uploaded.
        Thread.sleep(5100);
        // a game start inits the SDK twice, and each init starts the service
        WorkService service = Robolectric.buildService(WorkService.class).create().startCommand(0, 1).startCommand(0, 2).get();
        // The service stops itself with the last start id once its work is done; by then every
        // cached file has been uploaded and deleted.
        waitFor(() -> shadowOf(service).getStopSelfId() == 2);
        assertEquals(0, Objects.requireNonNull(cache.list()).length);
        Map<String, JSONObject> events = new HashMap<>();
        for (String upload : standIn.server.requests) {
            if (upload.startsWith("/event/upload")) {
                JSONObject event = new JSONObject(upload.substring(upload.indexOf(' ') + 1));
                // put returns the previous value for a repeated event name, so a second upload of
                // the same event fails here.
                assertNull("each event is uploaded once", events.put(event.getString("event"), event));
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("role_create_success", "role_login_success", "role_upgrade")), events.keySet());
        JSONObject event = events.get("role_upgrade");
        // Role fields are renamed on upload: roleID becomes role_id, userLevel becomes role_level,
        // and diamond becomes game_money.
        assertEquals("role_upgrade", event.getString("event_type"));
        assertEquals("r1", event.getString("role_id"));
        assertEquals("7", event.getString("role_level"));
        assertEquals("30", event.getString("game_money"));
    }

    @Test
    public void quitDialogCancelStaysAndConfirmClosesTheGame() {
        AppActivity game = startGame();
        // Back press opens the quit dialog, and the negative button keeps the game running.
        // sdkExit then opens the dialog again, and the positive button finishes the activity.
        game.onBackPressed();
        waitFor(() -> true);
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(game.isFinishing());
        ThirdActivity.sdkExit();
        waitFor(() -> true);
        tap(DialogInterface.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
    }

    @Test
    public void hubInfoListenersFeaturesAndCodeConversions() {
        AppActivity game = startGame();
        ApiInfo before = Api.getInstance().getInfo();
        // After a game start, hub info reports the channel name and the channel version.
        assertEquals("mumu", before.getChannel());
        assertEquals("3.2.47", before.getChannelVersion());

        List<String> events = new ArrayList<>();
        // Collects login and logout callbacks as strings; each login entry also records the source
        // from UserInfo.
        HubAction action = new HubAction() {
            @Override
            public void onLogin(int code, String msg, UserInfo info) {
                events.add("login " + code + " " + info.getSource());
            }

            @Override
            public void onLogout(int code) {
                events.add("logout " + code);
            }
        };
        Api.getInstance().register(action);
        Api.getInstance().login(game);
        // Login reports code 0 with source 9161 and leaves a channel token; logout reports 9151.
        waitFor(() -> events.contains("login 0 9161"));
        assertNotNull(Api.getInstance().getInfo().getChannelToken());
        Api.getInstance().logout(game);
        assertTrue(events.contains("logout 9151"));
        Api.getInstance().unregister(action);
        Api.getInstance().logout(game);
        // After unregister, the second logout is not delivered, so only the two earlier events
        // remain.
        assertEquals(2, events.size());

        // A client feature set by key is read back through clientFeature(); isPlugin is false and
        // no application is held.
        Api.getInstance().setClientFeature("k", "v");
        assertEquals("v", Api.getInstance().clientFeature().get("k"));
        assertFalse(Api.getInstance().isPlugin());
        assertNull(Api.getInstance().getApplication());
    }
}
