// Replacement for the sensors analytics SDK's dynamic super properties source, read per event.
package com.universal.sensorsdata.analytics.android.sdk;

import org.json.JSONObject;

public interface UniversalSensorsDataDynamicSuperProperties {
    JSONObject getDynamicSuperProperties();
}
