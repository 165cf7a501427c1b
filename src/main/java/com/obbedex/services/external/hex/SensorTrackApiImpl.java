/*
 * Adapts SensorTrackApi calls onto the UniversalSensorsDataAPI analytics SDK. A single shared
 * instance is held by InstanceHolder. Each method forwards to the delegate field when it is set,
 * and otherwise calls the SDK. Every SDK call sits in a try/catch that prints the stack trace, so
 * an SDK failure does not reach the caller, while the delegate path has no such catch. start
 * configures the SDK from a URL; the other methods use the SDK's shared instance.
 */
package com.obbedex.services.external.hex;

import android.content.Context;
import android.webkit.WebView;

import com.universal.sensorsdata.analytics.android.sdk.UNSAConfigOptions;
import com.universal.sensorsdata.analytics.android.sdk.UniversalSensorsDataAPI;
import com.universal.sensorsdata.analytics.android.sdk.UniversalSensorsDataDynamicSuperProperties;

import org.json.JSONObject;

public class SensorTrackApiImpl extends SensorTrackApi {

    /**
     * The instance is created when InstanceHolder is first loaded, which happens on the first
     * getInstance call, so no explicit locking is needed.
     */
    public static class InstanceHolder {
        public static SensorTrackApiImpl instance = new SensorTrackApiImpl();
    }

    public static SensorTrackApiImpl getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * When non-null, every method forwards here and skips the SDK entirely.
     */
    private SensorTrackApi delegate = null;

    private SensorTrackApiImpl() {
    }

    /**
     * Maps to the SDK's fragment view-screen tracking and, like showUpWebView and unlike the
     * remaining calls, obtains the shared instance with the context.
     */
    @Override
    public void trackAppViewScreen(Context context) {
        if (delegate != null) {
            delegate.trackAppViewScreen(context);
        } else {
            try {
                UniversalSensorsDataAPI api = UniversalSensorsDataAPI.sharedInstance(context);
                api.trackFragmentAppViewScreen();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showUpWebView(Context context, WebView webView, boolean flag) {
        if (delegate != null) {
            delegate.showUpWebView(context, webView, flag);
        } else {
            try {
                UniversalSensorsDataAPI api = UniversalSensorsDataAPI.sharedInstance(context);
                api.showUpWebView(webView, flag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The options turn SDK logging off and enable crash tracking and the JavaScript bridge before
     * the SDK is started with the given context.
     */
    @Override
    public void start(Context context, String url) {
        if (delegate != null) {
            delegate.start(context, url);
        } else {
            try {
                UNSAConfigOptions options = new UNSAConfigOptions(url);
                options.enableLog(false);
                options.enableTrackAppCrash();
                options.enableJavaScriptBridge(true);
                UniversalSensorsDataAPI.startWithConfigOptions(context, options);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void registerDynamicSuperProperties(DynamicSuperProperties properties) {
        if (delegate != null) {
            delegate.registerDynamicSuperProperties(properties);
        } else {
            try {
                UniversalSensorsDataAPI api = UniversalSensorsDataAPI.sharedInstance();
                // The wrapper reads properties each time the SDK asks, so values are computed per
                // request. A null properties makes it answer null, and an exception thrown by
                // properties is not caught inside it.
                api.registerDynamicSuperProperties(new UniversalSensorsDataDynamicSuperProperties() {
                    @Override
                    public JSONObject getDynamicSuperProperties() {
                        if (properties != null) {
                            return properties.getDynamicSuperProperties();
                        }
                        return null;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void login(String loginId) {
        if (delegate != null) {
            delegate.login(loginId);
        } else {
            try {
                UniversalSensorsDataAPI api = UniversalSensorsDataAPI.sharedInstance();
                api.login(loginId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards to the SDK's two-argument track, while trackEvent uses the one-argument form.
     */
    @Override
    public void trackEventWithProperties(String eventName, JSONObject properties) {
        if (delegate != null) {
            delegate.trackEventWithProperties(eventName, properties);
        } else {
            try {
                UniversalSensorsDataAPI api = UniversalSensorsDataAPI.sharedInstance();
                api.track(eventName, properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void registerSuperProperties(JSONObject properties) {
        if (delegate != null) {
            delegate.registerSuperProperties(properties);
        } else {
            try {
                UniversalSensorsDataAPI api = UniversalSensorsDataAPI.sharedInstance();
                api.registerSuperProperties(properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void trackEvent(String eventName)  {
        if (delegate != null) {
            delegate.trackEvent(eventName);
        } else {
            try {
                UniversalSensorsDataAPI api = UniversalSensorsDataAPI.sharedInstance();
                api.track(eventName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void endTimerWithProperties(String eventName, JSONObject properties) {
        if (delegate != null) {
            delegate.endTimerWithProperties(eventName, properties);
        } else {
            try {
                UniversalSensorsDataAPI api = UniversalSensorsDataAPI.sharedInstance();
                api.trackTimerEnd(eventName, properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void endTimer(String eventName) {
        if (delegate != null) {
            delegate.endTimer(eventName);
        } else {
            try {
                UniversalSensorsDataAPI api = UniversalSensorsDataAPI.sharedInstance();
                api.trackTimerEnd(eventName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startTimer(String eventName) {
        if (delegate != null) {
            delegate.startTimer(eventName);
        } else {
            try {
                UniversalSensorsDataAPI api = UniversalSensorsDataAPI.sharedInstance();
                api.trackTimerStart(eventName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
