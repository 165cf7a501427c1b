/*
 * Declares the tracking calls a backend must supply: setup and teardown, events and timers, user
 * and super properties, identity, channel and reporting switches. Calls that take a TrackMode let
 * each call choose which backend or backends it reaches. Other calls have no such choice in their
 * signature. Subclasses give every body.
 */
package com.obbedex.services.external.hex;

import android.content.Context;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The SDK's tracking calls.
 */
public abstract class TrackApi {

    public abstract void destroy();

    public abstract void init(Context context);

    public abstract void showUpWebView(Context context, WebView webView, boolean includeJavascriptInterface);

    /**
     * The mode decides which backend registers the callback.
     */
    public abstract void registerDynamicSuperProperties(DynamicPropertiesCallback callback, TrackMode mode);

    public abstract void setUserId(String userId, TrackMode mode);

    /**
     * properties may carry extra event data; the mode decides where the event goes.
     */
    public abstract void track(String eventName, JSONObject properties, TrackMode mode);

    public abstract void appendUserProperty(JSONObject properties);

    public abstract void registerStaticSuperProperties(JSONObject properties, TrackMode mode);

    /**
     * A single on/off switch for reporting, with no mode.
     */
    public abstract void setReportingEnabled(boolean enabled);

    public abstract void logout();

    public abstract void trackFragmentAppViewScreen(Context context);

    public abstract void setChannel(String channel);

    public abstract void trackTimerEnd(String eventName, JSONObject properties);

    public abstract void increaseUserProperty(JSONObject properties);

    public abstract void setOaid(String oaid);

    public abstract void setUserProperty(JSONObject properties);

    public abstract void endTimer(String eventName);

    public abstract void setUserPropertyOnce(JSONObject properties);

    public abstract void startTimer(String eventName);
}
