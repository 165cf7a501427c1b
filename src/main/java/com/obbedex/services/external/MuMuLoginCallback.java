/*
 * Receives every login result, success and failure alike, as one event.
 */
package com.obbedex.services.external;

public interface MuMuLoginCallback {
    void onEvent(MuMuLoginInfo muMuLoginInfo);
}
