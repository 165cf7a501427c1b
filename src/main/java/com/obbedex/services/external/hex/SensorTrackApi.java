/*
 * Declares the calls a sensor tracking backend must supply: screen tracking, web view hook-up,
 * start with a URL, super properties, login, events and timed events. Subclasses give every body.
 */
package com.obbedex.services.external.hex;

import android.content.Context;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The calls of the sensor tracking backend.
 */
public abstract class SensorTrackApi {

    public abstract void trackAppViewScreen(Context context);

    public abstract void showUpWebView(Context context, WebView webView, boolean flag);

    /**
     * The URL is passed through as given; this declaration does not check it.
     */
    public abstract void start(Context context, String url);

    public abstract void registerDynamicSuperProperties(DynamicSuperProperties properties);

    public abstract void login(String loginId);

    public abstract void trackEventWithProperties(String eventName, JSONObject properties);

    public abstract void registerSuperProperties(JSONObject properties);

    public abstract void trackEvent(String eventName);

    public abstract void endTimerWithProperties(String eventName, JSONObject properties);

    public abstract void endTimer(String eventName);

    public abstract void startTimer(String eventName);
}
