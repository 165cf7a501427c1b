/*
 * Routes every tracking call to two analytics backends, a SensorTrackApiImpl and an
 * FcountTrackApi, or to an interceptor that replaces both. Each public method reads the volatile
 * interceptor once into a local. If it is set, the call goes only there, otherwise to the
 * backends. Methods taking a TrackMode send to the sensor side, the fcount side or both, with null
 * meaning V3_BOTH. The rest reach one fixed backend, except init, which starts both. Each backend
 * operation except fcount's readiness check runs inside runSafely, so a throw is logged and
 * neither stops the next call nor reaches the caller.
 */
package com.obbedex.services.external.hex;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONObject;

public final class TrackApiImpl extends TrackApi {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile TrackApiImpl instance;

    /**
     * Both backend singletons are fetched once, when this instance is constructed.
     */
    private final SensorTrackApiImpl sensorApi = SensorTrackApiImpl.getInstance();
    private final FcountTrackApi fcountApi = FcountTrackApi.getInstance();

    // When set, every call is forwarded to it instead of the sensor and fcount backends.
    private volatile TrackApi interceptor = null;

    private TrackApiImpl() {}

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static TrackApiImpl getInstance() {
        if (instance == null) {
            synchronized (TrackApiImpl.class) {
                if (instance == null) {
                    instance = new TrackApiImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Catches Throwable, so Errors as well as exceptions are logged under the tag and swallowed.
     * The caller cannot tell whether the action succeeded.
     */
    private static void runSafely(Runnable action, String tag) {
        try {
            action.run();
        } catch (Throwable t) {
            Log.e("TrackApiImpl", tag + " threw: " + t.getMessage(), t);
        }
    }

    // ---- sensor helpers ----

    private void initSensor(Context context) {
        // The server address is fixed here rather than passed in by callers of init.
        sensorApi.start(context, "https://analytics.example/sa?project=production");
    }

    private void loginSensor(String userId) {
        sensorApi.login(userId);
    }

    private void trackTimerEndSensor(String eventName, JSONObject properties) {
        sensorApi.endTimerWithProperties(eventName, properties);
    }

    private void registerSuperPropertiesSensor(JSONObject properties) {
        sensorApi.registerSuperProperties(properties);
    }

    private void registerDynamicSuperPropertiesSensor(DynamicSuperProperties properties) {
        sensorApi.registerDynamicSuperProperties(properties);
    }

    private void showUpWebViewSensor(Context context, WebView webView, boolean strict) {
        sensorApi.showUpWebView(context, webView, strict);
    }

    private void trackFragmentAppViewScreenSensor(Context context) {
        sensorApi.trackAppViewScreen(context);
    }

    private void startTimerSensor(String eventName) {
        sensorApi.startTimer(eventName);
    }

    private void endTimerSensor(String eventName) {
        sensorApi.endTimer(eventName);
    }

    /**
     * Both sensor track helpers make the same call; the mode changes only which log tag a failure
     * carries.
     */
    private void trackSensorV1(String eventName, JSONObject properties) {
        sensorApi.trackEventWithProperties(eventName, properties);
    }

    private void trackSensorV3(String eventName, JSONObject properties) {
        sensorApi.trackEventWithProperties(eventName, properties);
    }

    // ---- fcount helpers ----

    private void initFcount(Context context) {
        fcountApi.init(context);
    }

    /**
     * The fcount backend receives the mode itself: V2_FCOUNT_ONLY here and V3_BOTH in
     * trackFcountV3.
     */
    private void trackFcountV2(String eventName, JSONObject properties) {
        fcountApi.track(eventName, properties, TrackMode.V2_FCOUNT_ONLY);
    }

    private void trackFcountV3(String eventName, JSONObject properties) {
        fcountApi.track(eventName, properties, TrackMode.V3_BOTH);
    }

    private void setUserIdFcount(String userId) {
        fcountApi.setUserId(userId);
    }

    private void registerDynamicSuperPropertiesFcount(DynamicPropertiesCallback callback) {
        fcountApi.registerDynamicSuperProperties(callback);
    }

    private void registerStaticSuperPropertiesFcount(JSONObject properties) {
        fcountApi.registerStaticSuperProperties(properties);
    }

    private void setReportingEnabledFcount(boolean enabled) {
        fcountApi.setReportingEnabled(enabled);
    }

    private void appendUserPropertyFcount(JSONObject properties) {
        fcountApi.appendUserProperty(properties);
    }

    private void setUserPropertyOnceFcount(JSONObject properties) {
        fcountApi.setUserPropertyOnce(properties);
    }

    private void setUserPropertyFcount(JSONObject properties) {
        fcountApi.setUserProperty(properties);
    }

    private void setChannelFcount(String channel) {
        fcountApi.setChannel(channel);
    }

    private void setOaidFcount(String oaid) {
        fcountApi.setOaid(oaid);
    }

    private void increaseUserPropertyFcount(JSONObject properties) {
        fcountApi.increaseUserProperty(properties);
    }

    // Calls the callback and returns its JSONObject; anything it throws is
    // logged and null is returned instead.
    private static JSONObject getDynamicSuperPropertiesSafely(DynamicPropertiesCallback callback) {
        // This guard is needed because the wrapper in SensorTrackApiImpl calls the callback
        // without a catch, and the SDK invokes it later, outside runSafely.
        try {
            return callback.getDynamicSuperProperties();
        } catch (Throwable t) {
            Log.e("TrackApiImpl", "dynamic callback failed (sensor side): " + t.getMessage(), t);
            return null;
        }
    }

    // ---- TrackApi overrides ----

    @Override
    public void destroy() {
        // Only the fcount backend is destroyed here; no sensor call is made.
        TrackApi interceptor = this.interceptor;
        if (interceptor != null) {
            runSafely(() -> interceptor.destroy(), "interceptor.destroy");
            return;
        }
        runSafely(fcountApi::destroy, "fcount.destroy");
    }

    /**
     * The sensor backend starts before fcount, each in its own runSafely, so a failing sensor
     * start still lets fcount initialise.
     */
    @Override
    public void init(Context context) {
        TrackApi interceptor = this.interceptor;
        if (interceptor != null) {
            // The lambda captures the local copy, so the interceptor that was checked is the one
            // called even if the field changes meanwhile.
            runSafely(() -> TrackApiImpl.initInterceptor(interceptor, context), "interceptor.init");
            return;
        }
        runSafely(() -> initSensor(context), "sensor.start");
        runSafely(() -> initFcount(context), "fcount.init");
    }

    /**
     * Reaches the sensor backend only.
     */
    @Override
    public void showUpWebView(Context context, WebView webView, boolean includeJavascriptInterface) {
        TrackApi interceptor = this.interceptor;
        if (interceptor != null) {
            runSafely(() -> TrackApiImpl.showUpWebViewInterceptor(interceptor, context, webView, includeJavascriptInterface),
                    "interceptor.showUpWebView");
            return;
        }
        runSafely(() -> showUpWebViewSensor(context, webView, includeJavascriptInterface),
                "sensor.showUpWebView");
    }

    @Override
    public void registerDynamicSuperProperties(DynamicPropertiesCallback callback, TrackMode mode) {
        TrackApi interceptor = this.interceptor;
        if (interceptor != null) {
            runSafely(() -> TrackApiImpl.registerDynamicSuperPropertiesInterceptor(interceptor, callback, mode),
                    "interceptor.registerDynamicSuperProperties");
            return;
        }
        // The mode is resolved after the interceptor check, so an interceptor receives the raw
        // mode, which may be null.
        final TrackMode target = mode == null ? TrackMode.V3_BOTH : mode;
        if (target == TrackMode.V1_SENSOR_ONLY || target == TrackMode.V3_BOTH) {
            // The shim turns a throw from the callback into a logged null when the sensor SDK asks
            // for properties. A null callback becomes a null shim, which the sensor wrapper
            // answers with null. fcount gets the callback unwrapped.
            DynamicSuperProperties shim = callback == null ? null : () -> getDynamicSuperPropertiesSafely(callback);
            runSafely(() -> registerDynamicSuperPropertiesSensor(shim), "sensor.registerDynamicSuperProperties");
        }
        if (target == TrackMode.V2_FCOUNT_ONLY || target == TrackMode.V3_BOTH) {
            runSafely(() -> registerDynamicSuperPropertiesFcount(callback), "fcount.registerDynamicSuperProperties");
        }
    }

    @Override
    public void setUserId(String userId, TrackMode mode) {
        // Unlike registerDynamicSuperProperties, the mode is resolved before the interceptor
        // check, so an interceptor sees V3_BOTH instead of null.
        final TrackMode target = mode == null ? TrackMode.V3_BOTH : mode;
        TrackApi interceptor = this.interceptor;
        if (interceptor != null) {
            runSafely(() -> TrackApiImpl.setUserIdInterceptor(interceptor, userId, target),
                    "interceptor.setUserId");
            return;
        }
        // On the sensor side the user id goes through login, and on the fcount side through
        // setUserId.
        if (target == TrackMode.V1_SENSOR_ONLY || target == TrackMode.V3_BOTH) {
            runSafely(() -> loginSensor(userId), "sensor.login");
        }
        if (target == TrackMode.V2_FCOUNT_ONLY || target == TrackMode.V3_BOTH) {
            runSafely(() -> setUserIdFcount(userId), "fcount.setUserId");
        }
    }

    @Override
    public void track(String eventName, JSONObject properties, TrackMode mode) {
        final TrackMode target = mode == null ? TrackMode.V3_BOTH : mode;
        TrackApi interceptor = this.interceptor;
        if (interceptor != null) {
            runSafely(() -> TrackApiImpl.trackInterceptor(interceptor, eventName, properties, target),
                    "interceptor.track");
            return;
        }
        switch (target) {
            case V1_SENSOR_ONLY:
                runSafely(() -> trackSensorV1(eventName, properties), "sensor.track[V1]");
                break;
            case V2_FCOUNT_ONLY:
                // isReady runs outside runSafely. When fcount is not ready, a V2 event is logged
                // and dropped, with nothing kept for later.
                if (fcountApi.isReady()) {
                    runSafely(() -> trackFcountV2(eventName, properties), "fcount.track[V2]");
                } else {
                    Log.w("TrackApiImpl", "V2 event dropped (fcount not ready): " + eventName);
                }
                break;
            case V3_BOTH:
            // Any other mode is handled as V3_BOTH. The sensor call always happens first, and the
            // fcount copy is skipped without a log when fcount is not ready.
            default:
                runSafely(() -> trackSensorV3(eventName, properties), "sensor.track[V3]");
                if (fcountApi.isReady()) {
                    runSafely(() -> trackFcountV3(eventName, properties), "fcount.track[V3]");
                }
                break;
        }
    }

    /**
     * User property calls, setChannel, setOaid, setReportingEnabled, logout and destroy reach
     * fcount only, with no TrackMode to widen them.
     */
    @Override
    public void appendUserProperty(JSONObject properties) {
        TrackApi interceptor = this.interceptor;
        if (interceptor != null) {
            runSafely(() -> TrackApiImpl.appendUserPropertyInterceptor(interceptor, properties),
                    "interceptor.appendUserProperty");
            return;
        }
        runSafely(() -> appendUserPropertyFcount(properties), "fcount.appendUserProperty");
    }

    @Override
    public void registerStaticSuperProperties(JSONObject properties, TrackMode mode) {
        TrackApi interceptor = this.interceptor;
        if (interceptor != null) {
            runSafely(() -> TrackApiImpl.registerStaticSuperPropertiesInterceptor(interceptor, properties, mode),
                    "interceptor.registerStaticSuperProperties");
            return;
        }
        // As in registerDynamicSuperProperties, an interceptor receives the unresolved mode.
        final TrackMode target = mode == null ? TrackMode.V3_BOTH : mode;
        if (target == TrackMode.V1_SENSOR_ONLY || target == TrackMode.V3_BOTH) {
            runSafely(() -> registerSuperPropertiesSensor(properties), "sensor.registerSuperProperties");
        }
        if (target == TrackMode.V2_FCOUNT_ONLY || target == TrackMode.V3_BOTH) {
            runSafely(() -> registerStaticSuperPropertiesFcount(properties),
                    "fcount.registerStaticSuperProperties");
        }
    }

    @Override
    public void setReportingEnabled(boolean enabled) {
        TrackApi interceptor = this.interceptor;
        if (interceptor != null) {
            runSafely(() -> TrackApiImpl.setReportingEnabledInterceptor(interceptor, enabled),
                    "interceptor.setReportingEnabled");
            return;
        }
        runSafely(() -> setReportingEnabledFcount(enabled), "fcount.setReportingEnabled");
    }

    /**
     * Only fcount is logged out; the sensor login made by setUserId is not reversed here.
     */
    @Override
    public void logout() {
        TrackApi interceptor = this.interceptor;
        if (interceptor != null) {
            runSafely(() -> interceptor.logout(), "interceptor.logout");
            return;
        }
        runSafely(fcountApi::logout, "fcount.logout");
    }

    /**
     * View-screen tracking and the timer calls reach the sensor backend only.
     */
    @Override
    public void trackFragmentAppViewScreen(Context context) {
        TrackApi interceptor = this.interceptor;
        if (interceptor != null) {
            runSafely(() -> TrackApiImpl.trackFragmentAppViewScreenInterceptor(interceptor, context),
                    "interceptor.trackFragmentAppViewScreen");
            return;
        }
        runSafely(() -> trackFragmentAppViewScreenSensor(context), "sensor.trackFragmentAppViewScreen");
    }

    @Override
    public void setChannel(String channel) {
        TrackApi interceptor = this.interceptor;
        if (interceptor != null) {
            runSafely(() -> TrackApiImpl.setChannelInterceptor(interceptor, channel), "interceptor.setChannel");
            return;
        }
        runSafely(() -> setChannelFcount(channel), "fcount.setChannel");
    }

    /**
     * Same sensor call as endTimer but carrying properties.
     */
    @Override
    public void trackTimerEnd(String eventName, JSONObject properties) {
        TrackApi interceptor = this.interceptor;
        if (interceptor != null) {
            runSafely(() -> TrackApiImpl.trackTimerEndInterceptor(interceptor, eventName, properties),
                    "interceptor.trackTimerEnd");
            return;
        }
        runSafely(() -> trackTimerEndSensor(eventName, properties), "sensor.trackTimerEnd");
    }

    @Override
    public void increaseUserProperty(JSONObject properties) {
        TrackApi interceptor = this.interceptor;
        if (interceptor != null) {
            runSafely(() -> TrackApiImpl.increaseUserPropertyInterceptor(interceptor, properties),
                    "interceptor.increaseUserProperty");
            return;
        }
        runSafely(() -> increaseUserPropertyFcount(properties), "fcount.increaseUserProperty");
    }

    @Override
    public void setOaid(String oaid) {
        TrackApi interceptor = this.interceptor;
        if (interceptor != null) {
            runSafely(() -> TrackApiImpl.setOaidInterceptor(interceptor, oaid), "interceptor.setOaid");
            return;
        }
        runSafely(() -> setOaidFcount(oaid), "fcount.setOaid");
    }

    @Override
    public void setUserProperty(JSONObject properties) {
        TrackApi interceptor = this.interceptor;
        if (interceptor != null) {
            runSafely(() -> TrackApiImpl.setUserPropertyInterceptor(interceptor, properties),
                    "interceptor.setUserProperty");
            return;
        }
        runSafely(() -> setUserPropertyFcount(properties), "fcount.setUserProperty");
    }

    @Override
    public void endTimer(String eventName) {
        TrackApi interceptor = this.interceptor;
        if (interceptor != null) {
            runSafely(() -> TrackApiImpl.endTimerInterceptor(interceptor, eventName),
                    "interceptor.trackTimerEnd");
            return;
        }
        runSafely(() -> endTimerSensor(eventName), "sensor.trackTimerEnd");
    }

    @Override
    public void setUserPropertyOnce(JSONObject properties) {
        TrackApi interceptor = this.interceptor;
        if (interceptor != null) {
            runSafely(() -> TrackApiImpl.setUserPropertyOnceInterceptor(interceptor, properties),
                    "interceptor.setUserPropertyOnce");
            return;
        }
        runSafely(() -> setUserPropertyOnceFcount(properties), "fcount.setUserPropertyOnce");
    }

    @Override
    public void startTimer(String eventName) {
        TrackApi interceptor = this.interceptor;
        if (interceptor != null) {
            runSafely(() -> TrackApiImpl.startTimerInterceptor(interceptor, eventName),
                    "interceptor.trackTimerStart");
            return;
        }
        runSafely(() -> startTimerSensor(eventName), "sensor.trackTimerStart");
    }

    // ---- interceptor call helpers ----

    private static void initInterceptor(TrackApi interceptor, Context context) {
        // Each interceptor helper makes one call on the reference its caller captured, rather than
        // reading the field again.
        interceptor.init(context);
    }

    private static void showUpWebViewInterceptor(
            TrackApi interceptor, Context context, WebView webView, boolean includeJavascriptInterface) {
        interceptor.showUpWebView(context, webView, includeJavascriptInterface);
    }

    private static void registerDynamicSuperPropertiesInterceptor(
            TrackApi interceptor, DynamicPropertiesCallback callback, TrackMode mode) {
        interceptor.registerDynamicSuperProperties(callback, mode);
    }

    private static void setUserIdInterceptor(TrackApi interceptor, String userId, TrackMode mode) {
        interceptor.setUserId(userId, mode);
    }

    private static void trackInterceptor(TrackApi interceptor, String eventName, JSONObject properties, TrackMode mode) {
        interceptor.track(eventName, properties, mode);
    }

    private static void appendUserPropertyInterceptor(TrackApi interceptor, JSONObject properties) {
        interceptor.appendUserProperty(properties);
    }

    private static void registerStaticSuperPropertiesInterceptor(
            TrackApi interceptor, JSONObject properties, TrackMode mode) {
        interceptor.registerStaticSuperProperties(properties, mode);
    }

    private static void setReportingEnabledInterceptor(TrackApi interceptor, boolean enabled) {
        interceptor.setReportingEnabled(enabled);
    }

    private static void trackFragmentAppViewScreenInterceptor(TrackApi interceptor, Context context) {
        interceptor.trackFragmentAppViewScreen(context);
    }

    private static void setChannelInterceptor(TrackApi interceptor, String channel) {
        interceptor.setChannel(channel);
    }

    private static void trackTimerEndInterceptor(TrackApi interceptor, String eventName, JSONObject properties) {
        interceptor.trackTimerEnd(eventName, properties);
    }

    private static void increaseUserPropertyInterceptor(TrackApi interceptor, JSONObject properties) {
        interceptor.increaseUserProperty(properties);
    }

    private static void setOaidInterceptor(TrackApi interceptor, String oaid) {
        interceptor.setOaid(oaid);
    }

    private static void setUserPropertyInterceptor(TrackApi interceptor, JSONObject properties) {
        interceptor.setUserProperty(properties);
    }

    private static void endTimerInterceptor(TrackApi interceptor, String eventName) {
        interceptor.endTimer(eventName);
    }

    private static void setUserPropertyOnceInterceptor(TrackApi interceptor, JSONObject properties) {
        interceptor.setUserPropertyOnce(properties);
    }

    private static void startTimerInterceptor(TrackApi interceptor, String eventName) {
        interceptor.startTimer(eventName);
    }
}
