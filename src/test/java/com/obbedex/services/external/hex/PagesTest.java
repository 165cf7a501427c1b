/*
 * Robolectric tests for the device-info JSON, the web dialog's sizing and link handling, how
 * UriRouter sends each link to an in-app page, an outside viewer or nowhere, and the pages that
 * show a URL. Each test gets a fresh activity with ResourceHelper bound to it. Routing results are
 * read back one at a time from the application's queue of started activities.
 */
package com.obbedex.services.external.hex;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.Display;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obbedex.services.activity.H5LaunchActivity;
import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.activity.MultiLaunchActivity;
import com.obbedex.services.data.bean.LoginInfo;

import org.cocos2dx.lua.tools.MyWebDialog;
import org.cocos2dx.lua.tools.PhoneInfo;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device info, the web dialog, URI routing and the SDK pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private Activity activity;
    private Application app;

    /**
     * Reset comes before init so no resource lookup keeps state from an earlier test;
     * resourceIdsByNameOnlyAfterInit relies on init having run here.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        app = RuntimeEnvironment.getApplication();
        ResourceHelper.reset();
        ResourceHelper.init(activity);
    }

    /**
     * System properties are JVM-wide, so a value set in one test would change routing in the next
     * unless it is cleared here.
     */
    @After
    public void clearSettings() {
        System.clearProperty("mumu.plugin.version");
        System.clearProperty("mumu.standalone");
        System.clearProperty("mumu.display.floating");
    }

    /**
     * Each call removes the oldest started intent, so back-to-back calls read back-to-back starts;
     * null means nothing more was started.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Notch type follows the manufacturer. The first maker reports 0 until its system feature is
     * declared, then 1, and the other two makers report -1.
     */
    @Test
    public void phoneInfoPerMakerAndDeviceJson() throws Exception {
        ShadowBuild.setManufacturer("OPPO");
        assertEquals(0, PhoneInfo.getDeviceNotchType(activity));
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertEquals(1, PhoneInfo.getDeviceNotchType(activity));
        ShadowBuild.setManufacturer("huawei");
        assertEquals(-1, PhoneInfo.getDeviceNotchType(activity));
        ShadowBuild.setManufacturer("samsung");
        assertEquals(-1, PhoneInfo.getDeviceNotchType(activity));

        // The same placeholder is expected from getBaseBand and in the basebrand field, and rom
        // follows the manufacturer set last.
        assertEquals("no message", PhoneInfo.getBaseBand());
        JSONObject device = new JSONObject(PhoneInfo.getDeviceInfo());
        assertEquals("samsung", device.getString("rom"));
        assertEquals("no message", device.getString("basebrand"));
        assertFalse(device.getString("cpu").endsWith(","));
        JSONObject locale = new JSONObject(PhoneInfo.getLocalInfo(activity)).getJSONArray("locals").getJSONObject(0);
        assertEquals(activity.getResources().getConfiguration().getLocales().get(0).getLanguage(), locale.getString("language"));
    }

    @Test
    public void webDialogSizesLoadsAndKeepsTelLinksOut() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        android.graphics.Point size = new android.graphics.Point();
        display.getSize(size);
        // The fractions trim the display: width = x·(1 − 0.25 − 0.05) and height = y·(1 − 0.1 −
        // 0.2). On a 1000×500 display that is about 700 by 350, with a left margin of 250 and a
        // bottom margin of 100.
        MyWebDialog dialog = new MyWebDialog(activity, "https://first.example", 0.1f, 0.2f, 0.25f, 0.05f, display);
        FrameLayout.LayoutParams params = dialog.getParams();
        assertEquals((int) (size.x * (1.0f - 0.25f - 0.05f)), params.width);
        assertEquals((int) (size.y * (1.0f - 0.1f - 0.2f)), params.height);
        assertEquals((int) (size.x * 0.25f), params.leftMargin);
        assertEquals((int) (size.y * 0.2f), params.bottomMargin);

        LinearLayout layout = dialog.openWebView("https://page.example");
        WebView webView = (WebView) layout.getChildAt(0);
        assertEquals("https://page.example", shadowOf(webView).getLastLoadedUrl());
        // A tel: link is consumed and the page stays as it was. Another https link is also
        // consumed, but it is loaded into the same view.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:123"));
        assertEquals("https://page.example", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://link.example"));
        assertEquals("https://link.example", shadowOf(webView).getLastLoadedUrl());

        // Destroying empties the layout and destroys the WebView itself.
        dialog.destroyWebView();
        assertEquals(0, layout.getChildCount());
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void webLinksOpenInAppOrOutsideBySetting() {
        // With no properties set, a web link opens the in-app H5 page with the link as its url
        // extra.
        UriRouter.routeUrl(activity, "https://page.example/a", null);
        Intent inApp = next();
        assertEquals(H5LaunchActivity.class.getName(), inApp.getComponent().getClassName());
        assertEquals("https://page.example/a", inApp.getStringExtra("url"));

        // In standalone mode a plain link goes out through ACTION_VIEW, but the mumuweb query
        // parameter keeps it in the app.
        System.setProperty("mumu.standalone", "true");
        UriRouter.routeUrl(activity, "https://page.example/b", null);
        assertEquals(Intent.ACTION_VIEW, next().getAction());
        UriRouter.routeUrl(activity, "https://page.example/c?mumuweb=1", null);
        assertEquals(H5LaunchActivity.class.getName(), next().getComponent().getClassName());

        // With standalone off and plugin version 3.9, the intent carries the link unchanged as its
        // data; only the data is checked.
        System.setProperty("mumu.standalone", "false");
        System.setProperty("mumu.plugin.version", "3.9");
        UriRouter.routeUrl(activity, "http://page.example/d?mumuweb=2", null);
        assertEquals(Uri.parse("http://page.example/d?mumuweb=2"), next().getData());

        // Unknown schemes, unknown mumu hosts, text without a scheme and null all start nothing.
        // One null check covers all four because the queue would still hold any earlier start.
        UriRouter.routeUrl(activity, "ftp://page.example", null);
        UriRouter.routeUrl(activity, "mumu://unknown/x", null);
        UriRouter.routeUrl(activity, "no scheme", null);
        UriRouter.routeUrl(activity, null, null);
        assertNull(next());
    }

    @Test
    public void storeOnlyWhenInstalledWithFromAppendedOnce() {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", "game");
        // A store link starts nothing until the store package is installed.
        UriRouter.routeUrl(activity, "mumu://store/app/1", params);
        assertNull(next());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.obbedex.store";
        shadowOf(activity.getPackageManager()).installPackage(store);
        UriRouter.routeUrl(activity, "mumu://store/app/1", params);
        Intent intent = next();
        assertEquals("com.obbedex.store", intent.getPackage());
        // The caller's from value is appended once, and a link that already has from keeps its own
        // value.
        assertEquals("mumu://store/app/1?from=game", intent.getData().toString());
        UriRouter.routeUrl(activity, "mumu://store/app/1?from=link", params);
        assertEquals("mumu://store/app/1?from=link", next().getData().toString());
        Uri same = Uri.parse("mumu://store/app/1?from=game");
        // The check is by identity: when from already has this value, appendFromParam returns the
        // same Uri object.
        assertTrue(same == UriRouter.appendFromParam(same, "game"));
    }

    @Test
    public void feedbackOpensTheHelpPageOrTheFeedbackPageForTheUser() throws Exception {
        // Without a signed-in session, feedback opens the help page in the app.
        UriRouter.routeUrl(activity, "mumu://emulator/feedback", null);
        assertEquals("https://download.example/d/g/mmwb/c/sdkhelp", next().getStringExtra("url"));

        // Session, identity token and VIP level all exist for uid 42, so the feedback page can
        // carry uid, the encoded token and vip_level.
        SessionManager.getInstance().setLoginInfo(BaseModel.fromJson(new LoginInfo(),
                new JSONObject("{\"code\":0,\"uid\":42,\"game_uid\":\"g42\"}")));
        UserIdentityStore.INSTANCE.save(new UserIdentity(42, "tok"));
        AccountCenter.getInstance().putUserDetail(42, new UserDetail(new VipInfo(3)));
        // With plugin version 3.8.29 the in-app feedback page opens, and the link's own from
        // parameter is passed on.
        System.setProperty("mumu.plugin.version", "3.8.29");
        UriRouter.routeUrl(activity, "mumu://emulator/feedback?from=menu", null);
        Uri page = Uri.parse(next().getStringExtra("url"));
        assertEquals("/d/g/mmwb/c/feedback", page.getPath());
        assertEquals("menu", page.getQueryParameter("from"));
        assertEquals("42", page.getQueryParameter("uid"));
        assertEquals(new TokenEncoder().encode("tok"), page.getQueryParameter("token"));
        assertEquals("3", page.getQueryParameter("vip_level"));

        // With version 3.8.3, openFeedback starts an ACTION_VIEW intent instead; only the action
        // is checked.
        System.setProperty("mumu.plugin.version", "3.8.3");
        UriRouter.openFeedback(activity, null);
        assertEquals(Intent.ACTION_VIEW, next().getAction());
        // SessionManager is process-wide, so the login is cleared to keep it out of later tests.
        SessionManager.getInstance().setLoginInfo(null);
    }

    @Test
    public void sdkWebviewLinksFollowTheDisplayModeAndTheAgreementPage() {
        // The url parameter is percent-decoded before it becomes the launch page's url extra.
        UriRouter.routeUrl(activity, "mumu://sdk/webview?url=https%3A%2F%2Fin.example", null);
        Intent launch = next();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("https://in.example", launch.getStringExtra("url"));
        // Floating display mode picks the multi-window launch page instead.
        System.setProperty("mumu.display.floating", "true");
        UriRouter.routeUrl(activity, "mumu://sdk/webview?url=https%3A%2F%2Fin.example", null);
        assertEquals(MultiLaunchActivity.class.getName(), next().getComponent().getClassName());
        // Paths under the sdk host other than webview start nothing.
        UriRouter.routeUrl(activity, "mumu://sdk/other?url=x", null);
        assertNull(next());

        SdkConfig config = new SdkConfig();
        config.setHost("https://sdk.example");
        MumuApiClient.getInstance().setSdkConfig(config);
        // The default page is the configured host followed by /agreement.
        UriRouter.openDefaultPage(activity);
        assertEquals("https://sdk.example/agreement", next().getStringExtra("url"));
        // toString lists every config field and writes null for any never set.
        assertEquals("host=https://sdk.example&appId=null&appKey=null&appChannel=null&sdkVersion=null", config.toString());
    }

    @Test
    public void launchPagesShowTheirUrlAndHandOnTheLifecycle() {
        // Each page must load its url extra into the WebView that is the first child of the
        // content view, and destroy that WebView when the activity is destroyed.
        for (Class<? extends Activity> page : java.util.Arrays.asList(LaunchActivity.class, H5LaunchActivity.class, MultiLaunchActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(page,
                    new Intent().putExtra("url", "https://shown.example")).setup();
            FrameLayout content = controller.get().findViewById(android.R.id.content);
            WebView webView = (WebView) content.getChildAt(0);
            assertEquals("https://shown.example", shadowOf(webView).getLastLoadedUrl());
            controller.pause().stop().destroy();
            assertTrue(shadowOf(webView).wasDestroyCalled());
        }
        // Without a url extra the launch page finishes at once.
        assertTrue(Robolectric.buildActivity(LaunchActivity.class, new Intent()).setup().get().isFinishing());
    }

    @Test
    public void resourceIdsByNameOnlyAfterInit() {
        // After init, a lookup by type and name returns the generated R constant; after reset it
        // returns 0.
        assertEquals(com.yjh5.dsby.meta.R.layout.mumu_sdk_activity_pay_dummy,
                ResourceHelper.getResourceId("layout", "mumu_sdk_activity_pay_dummy"));
        ResourceHelper.reset();
        assertEquals(0, ResourceHelper.getResourceId("layout", "mumu_sdk_activity_pay_dummy"));
    }
}
