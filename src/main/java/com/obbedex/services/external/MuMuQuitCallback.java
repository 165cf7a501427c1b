/*
 * Receives which button the user chose in the quit dialog.
 */
package com.obbedex.services.external;

public interface MuMuQuitCallback {
    void onCancel();

    void onConfirm();
}
