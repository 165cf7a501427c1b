/*
 * Runs Robolectric tests on the tracking singleton and the sensor backend, checking where each
 * event lands. An event for the fcount side shows up as one file in the cache directory. An event
 * for the sensor side shows up as one log message under the sensor tag. A class rule runs a local
 * HTTP server whose recorded requests show what the cache upload sent. The tracker and backends
 * are shared singletons, so steps inside a test depend on earlier calls such as destroy, logout or
 * the reporting switch. A freshly cached file is not uploaded, so the tests sleep just past five
 * seconds before uploading.
 */
package com.obbedex.services.external.hex;

import android.app.Activity;
import android.webkit.WebView;

import com.obbedex.services.analysis.GameEventCache;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import com.pririfen.third.TestSupport;

import static com.pririfen.third.TestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tracking by mode, the sensor backend, and the game event cache.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    /**
     * The server starts once for the whole class, so its request list carries over between tests
     * and setUp clears it.
     */
    @ClassRule
    public static final TestSupport.Server standIn = new TestSupport.Server();
    /**
     * getInstance hands back one shared tracker, so each test must re-init it against its own
     * activity before tracking.
     */
    private final TrackApiImpl track = TrackApiImpl.getInstance();
    private Activity activity;
    private File cache;


    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        track.init(activity);
        // The cache directory comes from the same activity passed to init, so cached() counts the
        // files this tracker writes, one per cached event.
        cache = new File(FcountTrackApi.cacheDir(activity));
        // Cleared here so that uploaded() and the request counts see only this test's traffic.
        standIn.server.requests.clear();
    }

    /**
     * Returns 0 while the directory does not exist yet, so counts can be checked before the first
     * event is cached.
     */
    private int cached() {
        return cache.exists() ? Objects.requireNonNull(cache.list()).length : 0;
    }

    /**
     * Returns the messages logged under the sensor tag, in order; the tests index them from zero,
     * one entry per event the sensor backend sent.
     */
    private static List<String> sensorEvents() {
        return ShadowLog.getLogsForTag("SensorsData").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void eachModeReachesItsBackendsAndV2WaitsForFcount() {
        // A null mode reaches both backends, giving one cached file and one sensor message.
        track.track("both", new JSONObject(), null);
        assertEquals(1, cached());
        assertEquals(1, sensorEvents().size());
        // Sensor-only mode leaves the cache count at 1; fcount-only then adds a file but no sensor
        // message, so both counts end at 2.
        track.track("sensor", new JSONObject(), TrackMode.V1_SENSOR_ONLY);
        assertEquals(1, cached());
        track.track("fcount", new JSONObject(), TrackMode.V2_FCOUNT_ONLY);
        assertEquals(2, cached());
        assertEquals(2, sensorEvents().size());

        // After destroy the fcount side is not ready, so a V2 event is only logged as dropped. A
        // V3 event still reaches the sensor backend as its third message without adding a file.
        track.destroy();
        track.track("dropped", new JSONObject(), TrackMode.V2_FCOUNT_ONLY);
        assertTrue(logged("TrackApiImpl", "V2 event dropped (fcount not ready): dropped"));
        track.track("sensor copy", new JSONObject(), TrackMode.V3_BOTH);
        assertEquals(2, cached());
        assertTrue(sensorEvents().get(2).contains("sensor copy"));
    }

    @Test
    public void propertiesUsersTimersAndAFailingBackend() throws Exception {
        track.registerStaticSuperProperties(new JSONObject("{\"game\":\"g\"}"), null);
        // This supplier throws, so the default-mode event below misses the cache. The sensor
        // backend still sends that event with the user id and the static property.
        track.registerDynamicSuperProperties(() -> {
            throw new IllegalStateException("broken");
        }, null);
        track.setUserId("u1", null);
        track.track("lost in fcount", new JSONObject(), null);
        assertEquals(0, cached());
        JSONObject sent = new JSONObject(sensorEvents().get(0));
        assertEquals("u1", sent.getString("distinct_id"));
        assertEquals("g", sent.getJSONObject("properties").getString("game"));

        // Registration is per mode: a working supplier for V2 and null for V1 replace the throwing
        // one, so fcount events are cached again.
        track.registerDynamicSuperProperties(() -> new JSONObject(), TrackMode.V2_FCOUNT_ONLY);
        track.registerDynamicSuperProperties(null, TrackMode.V1_SENSOR_ONLY);
        track.setUserProperty(new JSONObject("{\"level\":1}"));
        // setUserPropertyOnce keeps level at 1 because it was already set, and only adds first.
        // increase takes coins from unset to 5, and append turns tags into the array ["x"], as
        // checked after upload.
        track.setUserPropertyOnce(new JSONObject("{\"level\":9,\"first\":\"a\"}"));
        track.increaseUserProperty(new JSONObject("{\"coins\":5}"));
        track.appendUserProperty(new JSONObject("{\"tags\":\"x\"}"));
        track.setChannel("mumu");
        track.setOaid("oa");
        track.startTimer("timed");
        // Ending the timer sends the second sensor message, which carries event_duration;
        // trackTimerEnd and the view screen then make the third and fourth.
        track.endTimer("timed");
        assertTrue(new JSONObject(sensorEvents().get(1)).getJSONObject("properties").has("event_duration"));
        track.trackTimerEnd("timed", new JSONObject("{\"k\":1}"));
        track.trackFragmentAppViewScreen(activity);
        assertTrue(sensorEvents().get(3).contains("$AppViewScreen"));

        track.track("kept", new JSONObject("{\"role\":\"r1\"}"), TrackMode.V2_FCOUNT_ONLY);
        // logout drops the user id for the next event. With reporting off the "off" event is not
        // cached, so only "kept" and "anonymous" remain as files.
        track.logout();
        track.track("anonymous", new JSONObject(), TrackMode.V2_FCOUNT_ONLY);
        track.setReportingEnabled(false);
        track.track("off", new JSONObject(), TrackMode.V2_FCOUNT_ONLY);
        track.setReportingEnabled(true);
        assertEquals(2, cached());

        Thread.sleep(5100);
        // Each accepted upload deletes its file, so the directory ends empty.
        GameEventCache.upload(cache.getAbsolutePath());
        assertEquals(0, cached());
        // The uploaded body flattens the event's own properties, the static super property, user
        // id, channel and oaid, and holds the user properties as a JSON string.
        JSONObject kept = uploaded("kept");
        assertEquals("r1", kept.getString("role"));
        assertEquals("g", kept.getString("game"));
        assertEquals("u1", kept.getString("user_id"));
        assertEquals("mumu", kept.getString("channel"));
        assertEquals("oa", kept.getString("oaid"));
        JSONObject users = new JSONObject(kept.getString("user_properties"));
        assertEquals(1, users.getInt("level"));
        assertEquals("a", users.getString("first"));
        assertEquals(5, users.getInt("coins"));
        assertEquals("x", users.getJSONArray("tags").getString(0));
        assertFalse(uploaded("anonymous").has("user_id"));
    }

    /**
     * Each recorded request is the path, a space, then the JSON body. The body is parsed before
     * the path check, so every recorded request must carry JSON after its first space. Returns the
     * first event upload with this event name and fails the test when none matches.
     */
    private static JSONObject uploaded(String event) throws Exception {
        for (String request : standIn.server.requests) {
            JSONObject body = new JSONObject(request.substring(request.indexOf(' ') + 1));
            if (request.startsWith("/event/upload") && event.equals(body.optString("event"))) {
                return body;
            }
        }
        throw new AssertionError("not uploaded: " + event);
    }

    @Test
    public void sensorBackendStartsTracksAndBridgesWebViews() throws Exception {
        SensorTrackApiImpl sensor = SensorTrackApiImpl.getInstance();
        // Starts the sensor backend with an example server URL; its events are read back from the
        // log, not from the local server.
        sensor.start(activity, "https://analytics.example/sa");
        sensor.login("u2");
        sensor.registerSuperProperties(new JSONObject("{\"s\":1}"));
        JSONObject dynamic = new JSONObject("{\"d\":2}");
        sensor.registerDynamicSuperProperties(() -> dynamic);
        sensor.trackEvent("plain");
        sensor.trackEventWithProperties("rich", new JSONObject("{\"p\":3}"));
        // The second message is "rich": distinct_id comes from login, and its properties merge the
        // static, dynamic and per-event values.
        JSONObject rich = new JSONObject(sensorEvents().get(1));
        assertEquals("rich", rich.getString("event"));
        assertEquals("u2", rich.getString("distinct_id"));
        JSONObject properties = rich.getJSONObject("properties");
        assertEquals(1, properties.getInt("s"));
        assertEquals(2, properties.getInt("d"));
        assertEquals(3, properties.getInt("p"));
        sensor.startTimer("t");
        sensor.endTimerWithProperties("t", new JSONObject());
        assertTrue(sensorEvents().get(2).contains("event_duration"));
        // The first end consumed timer t, so ending it again sends an event without
        // event_duration.
        sensor.endTimer("t");
        assertFalse(sensorEvents().get(3).contains("event_duration"));
        sensor.trackAppViewScreen(activity);
        assertTrue(sensorEvents().get(4).contains("$AppViewScreen"));

        WebView webView = new WebView(activity);
        // With the flag set to true, the web view gets the sensor JavaScript bridge interface.
        track.showUpWebView(activity, webView, true);
        assertNotNull(shadowOf(webView).getJavascriptInterface("SensorsData_APP_JS_Bridge"));
        // Sets the shared sensor singleton's dynamic supplier back to null, so "d" is no longer
        // added to its events.
        sensor.registerDynamicSuperProperties(null);
    }

    @Test
    public void cacheUploadsOnlyExpiredOwnFilesAndDeletesOnOk() throws Exception {
        track.track("event", new JSONObject(), TrackMode.V2_FCOUNT_ONLY);
        // Upload right after caching leaves the fresh file in place and makes no request.
        GameEventCache.upload(cache.getAbsolutePath());
        assertEquals(1, cached());
        assertTrue(standIn.server.requests.isEmpty());

        Thread.sleep(5100);
        File original = Objects.requireNonNull(cache.listFiles())[0];
        // Beside the expired original, this adds a copy under another numeric name and a
        // three-byte file that is not JSON.
        Files.copy(original.toPath(), new File(cache, "1000000000000000001").toPath());
        Files.write(new File(cache, "1000000000000000002").toPath(), new byte[]{1, 2, 3});
        // The upload URL points at a refusing path and is restored in finally, so the override
        // cannot leak into later uploads.
        String address = System.getProperty("mumu.event.upload.url");
        System.setProperty("mumu.event.upload.url", standIn.server.baseUrl() + "/refuses");
        try {
            GameEventCache.upload(cache.getAbsolutePath());
        } finally {
            System.setProperty("mumu.event.upload.url", address);
        }
        // Only one request is sent for the three files, and the refused response deletes nothing.
        assertEquals(1, standIn.server.requests.size());
        assertEquals(3, cached());

        // Against the normal URL one more request succeeds and deletes the original, leaving the
        // copy and the three-byte file.
        GameEventCache.upload(cache.getAbsolutePath());
        assertEquals(2, standIn.server.requests.size());
        assertFalse(original.exists());
        assertEquals(2, cached());
    }
}
