// Replacement for the sensors analytics SDK, without a network. After startWithConfigOptions it
// builds each event - name, super, dynamic and given properties, the login id, and for a timed
// event its duration - and hands it to its transport, the Android log (tag "SensorsData").
// Before the start, events are dropped; a repeated start takes the new options.
package com.universal.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UniversalSensorsDataAPI {
    static final String TAG = "SensorsData";

    private static final UniversalSensorsDataAPI INSTANCE = new UniversalSensorsDataAPI();

    private UNSAConfigOptions options;
    private boolean crashHandlerInstalled;
    private final JSONObject superProperties = new JSONObject();
    private UniversalSensorsDataDynamicSuperProperties dynamicSuperProperties;
    private final Map<String, Long> timers = new HashMap<>();
    private String loginId;

    public static void startWithConfigOptions(Context context, UNSAConfigOptions options) {
        INSTANCE.options = options;
        if (options.logEnabled) {
            Log.d(TAG, "started, server " + options.serverUrl);
        }
        if (options.trackAppCrash && !INSTANCE.crashHandlerInstalled) {
            INSTANCE.crashHandlerInstalled = true;
            Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                INSTANCE.track("AppCrashed", crashProperties(error));
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            });
        }
    }

    private static JSONObject crashProperties(Throwable error) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("app_crashed_reason", String.valueOf(error));
        } catch (JSONException ignored) {
        }
        return properties;
    }

    public static UniversalSensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public static UniversalSensorsDataAPI sharedInstance(Context context) {
        return INSTANCE;
    }

    public void login(String loginId) {
        this.loginId = loginId;
    }

    public void registerSuperProperties(JSONObject properties) {
        merge(superProperties, properties);
    }

    public void registerDynamicSuperProperties(UniversalSensorsDataDynamicSuperProperties properties) {
        dynamicSuperProperties = properties;
    }

    public void track(String eventName) {
        track(eventName, null);
    }

    public synchronized void track(String eventName, JSONObject properties) {
        if (options == null) {
            return;
        }
        try {
            JSONObject all = new JSONObject();
            merge(all, superProperties);
            if (dynamicSuperProperties != null) {
                merge(all, dynamicSuperProperties.getDynamicSuperProperties());
            }
            merge(all, properties);
            Long start = timers.remove(eventName);
            if (start != null) {
                all.put("event_duration", (SystemClock.elapsedRealtime() - start) / 1000d);
            }
            JSONObject event = new JSONObject();
            event.put("event", eventName);
            event.put("distinct_id", loginId);
            event.put("properties", all);
            Log.i(TAG, event.toString());
        } catch (JSONException e) {
            Log.e(TAG, "event not built: " + eventName, e);
        }
    }

    public synchronized void trackTimerStart(String eventName) {
        timers.put(eventName, SystemClock.elapsedRealtime());
    }

    public void trackTimerEnd(String eventName) {
        track(eventName, null);
    }

    public void trackTimerEnd(String eventName, JSONObject properties) {
        track(eventName, properties);
    }

    public void trackFragmentAppViewScreen() {
        track("$AppViewScreen");
    }

    public void showUpWebView(WebView webView, boolean isSupportJellyBean) {
        if (options != null && options.javaScriptBridge) {
            webView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void sensorsdata_track(String eventJson) throws JSONException {
                    JSONObject event = new JSONObject(eventJson);
                    track(event.getString("event"), event.optJSONObject("properties"));
                }
            }, "SensorsData_APP_JS_Bridge");
        }
    }

    private static void merge(JSONObject target, JSONObject source) {
        if (source == null) {
            return;
        }
        try {
            for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                String key = keys.next();
                target.put(key, source.get(key));
            }
        } catch (JSONException e) {
            Log.e(TAG, "properties not merged", e);
        }
    }
}
