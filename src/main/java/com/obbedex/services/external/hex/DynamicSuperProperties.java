package com.obbedex.services.external.hex;

import org.json.JSONObject;

/**
 * The sensor backend's source of properties read again for every event.
 */
public interface DynamicSuperProperties {
    JSONObject getDynamicSuperProperties();
}
