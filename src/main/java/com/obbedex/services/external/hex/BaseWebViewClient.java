package com.obbedex.services.external.hex;

/**
 * The common type of the SDK's WebView listeners.
 */
public interface BaseWebViewClient {
}
