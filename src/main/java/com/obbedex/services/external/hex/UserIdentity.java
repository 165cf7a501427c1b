/*
 * Immutable pair of uid and token. UserIdentityStore keys these by uid, and a later save replaces
 * an earlier one.
 */
package com.obbedex.services.external.hex;

/**
 * An account's uid and platform token.
 */
public class UserIdentity {
    private final int uid;
    private final String token;

    public UserIdentity(int uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public int getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
