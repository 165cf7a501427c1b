/*
 * Builds each event as a flat map and has GameEventCache save it under the cache folder. The map
 * is filled from the static super properties, then the dynamic super properties, then the event's
 * own properties, then identity fields. Tracking does nothing until init sets that folder, after
 * destroy clears it, or while reporting is off. User properties live in one JSON object that the
 * setters merge into, append to or add to, and it travels with every event as text.
 */
package com.obbedex.services.external.hex;

import android.content.Context;

import com.obbedex.services.analysis.GameEventCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The SDK's own tracking backend. It keeps the super and user properties, and saves each event
 * through GameEventCache into its cache folder, from which WorkService uploads it. It is ready
 * from init to destroy.
 */
public class FcountTrackApi {

    private static final FcountTrackApi INSTANCE = new FcountTrackApi();

    private volatile String cacheDir;
    /**
     * Starts on, so events are saved from init onward unless setReportingEnabled(false) is called.
     */
    private boolean reportingEnabled = true;
    private final JSONObject superProperties = new JSONObject();
    private final JSONObject userProperties = new JSONObject();
    /**
     * Asked again on every track call, so its values can change from one event to the next.
     */
    private DynamicPropertiesCallback dynamicProperties;
    private String userId;
    private String channel;
    private String oaid;

    public static FcountTrackApi getInstance() {
        return INSTANCE;
    }

    /**
     * The folder the events wait in until they are uploaded.
     */
    public static String cacheDir(Context context) {
        return new File(context.getCacheDir(), "game_event").getAbsolutePath();
    }

    public void init(Context context) {
        cacheDir = cacheDir(context);
    }

    public boolean isReady() {
        return cacheDir != null;
    }

    public void destroy() {
        cacheDir = null;
    }

    public synchronized void track(String eventName, JSONObject properties, TrackMode mode) {
        // Read once into a local so that a destroy on another thread during this call cannot leave
        // the save without a folder.
        String dir = cacheDir;
        if (dir == null || !reportingEnabled) {
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        try {
            // Later puts override earlier ones: an event property beats a dynamic super property,
            // which beats a static one with the same key.
            putAll(data, superProperties);
            if (dynamicProperties != null) {
                putAll(data, dynamicProperties.getDynamicSuperProperties());
            }
            putAll(data, properties);
        } catch (JSONException e) {
            // A failed read stops the copying there, but the event is still saved with what was
            // copied and with the fixed fields below.
            ErrorLogger.logException(e);
        }
        // Written after the properties, so a property named event, track_mode or time is always
        // replaced by these values.
        data.put("event", eventName);
        data.put("track_mode", mode.name());
        data.put("time", System.currentTimeMillis());
        data.put("user_properties", userProperties.toString());
        putIfSet(data, "user_id", userId);
        putIfSet(data, "channel", channel);
        putIfSet(data, "oaid", oaid);
        new GameEventCache().fromData(data).save(dir);
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    public synchronized void logout() {
        userId = null;
    }

    public synchronized void registerDynamicSuperProperties(DynamicPropertiesCallback callback) {
        dynamicProperties = callback;
    }

    public synchronized void registerStaticSuperProperties(JSONObject properties) {
        // A later registration overrides earlier values for the same keys; keys it does not name
        // are kept.
        merge(superProperties, properties, false);
    }

    public synchronized void setReportingEnabled(boolean enabled) {
        reportingEnabled = enabled;
    }

    public synchronized void setUserProperty(JSONObject properties) {
        merge(userProperties, properties, false);
    }

    public synchronized void setUserPropertyOnce(JSONObject properties) {
        merge(userProperties, properties, true);
    }

    /**
     * Adds each value to the list kept under its key.
     */
    public synchronized void appendUserProperty(JSONObject properties) {
        try {
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optJSONArray gives null for a missing key and also for a non-array value, so
                // {"tags":"a"} appended with {"tags":"b"} becomes ["b"].
                JSONArray list = userProperties.optJSONArray(key);
                if (list == null) {
                    list = new JSONArray();
                    userProperties.put(key, list);
                }
                list.put(properties.get(key));
            }
        } catch (JSONException e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Adds each number to the one kept under its key (0 when none is).
     */
    public synchronized void increaseUserProperty(JSONObject properties) {
        try {
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // A missing stored value counts as 0, and the sum is stored as a double: level 2
                // increased by 3 becomes 5.0.
                userProperties.put(key, userProperties.optDouble(key, 0) + properties.getDouble(key));
            }
        } catch (JSONException e) {
            // A non-numeric input throws here, so the loop stops and only the keys handled before
            // it are updated.
            ErrorLogger.logException(e);
        }
    }

    public synchronized void setChannel(String channel) {
        this.channel = channel;
    }

    public synchronized void setOaid(String oaid) {
        this.oaid = oaid;
    }

    private static void merge(JSONObject target, JSONObject source, boolean onlyNew) {
        try {
            for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // With onlyNew set, keys already in target are skipped; otherwise the source
                // values overwrite them.
                if (!onlyNew || !target.has(key)) {
                    target.put(key, source.get(key));
                }
            }
        } catch (JSONException e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Copies the properties in a form the cache can store: nested objects and lists as JSON text.
     */
    private static void putAll(HashMap<String, Object> data, JSONObject properties) throws JSONException {
        if (properties == null) {
            return;
        }
        for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = properties.get(key);
            // Nested values become text, so {"a":[1,2]} stores key a as the string "[1,2]".
            if (value instanceof JSONObject || value instanceof JSONArray) {
                value = value.toString();
            }
            // Explicit JSON nulls are dropped rather than stored.
            if (value != JSONObject.NULL) {
                data.put(key, value);
            }
        }
    }

    private static void putIfSet(HashMap<String, Object> data, String key, String value) {
        if (value != null) {
            data.put(key, value);
        }
    }
}
