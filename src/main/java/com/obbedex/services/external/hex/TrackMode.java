package com.obbedex.services.external.hex;

/**
 * Which tracking backend a call reaches: the sensor one, the SDK's own fcount one, or both.
 */
public enum TrackMode {
    V1_SENSOR_ONLY,
    V2_FCOUNT_ONLY,
    V3_BOTH
}
