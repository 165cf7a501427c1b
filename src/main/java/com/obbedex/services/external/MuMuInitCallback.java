/*
 * Receives init's outcome and the user's answer to the privacy terms.
 */
package com.obbedex.services.external;

public interface MuMuInitCallback {
    void onSuccess();

    void onFailed();

    void onPrivacyResult(boolean isAgree);
}
