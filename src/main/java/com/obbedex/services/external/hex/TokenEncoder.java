package com.obbedex.services.external.hex;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a token for a URL: its UTF-8 bytes in URL-safe Base64.
 */
public class TokenEncoder {

    public String encode(String token) {
        return Base64.encodeToString(token.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
