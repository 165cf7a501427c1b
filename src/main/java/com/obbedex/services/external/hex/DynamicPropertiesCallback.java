package com.obbedex.services.external.hex;

import org.json.JSONObject;

/**
 * Supplies properties that are read again for every event.
 */
public interface DynamicPropertiesCallback {
    JSONObject getDynamicSuperProperties();
}
