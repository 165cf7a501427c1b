package com.obbedex.services.external.hex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The identities of the accounts signed in on this device, by uid.
 */
public enum UserIdentityStore {
    INSTANCE;

    private final Map<Integer, UserIdentity> identities = new ConcurrentHashMap<>();

    public UserIdentity find(int uid) {
        return identities.get(uid);
    }

    public void save(UserIdentity identity) {
        identities.put(identity.getUid(), identity);
    }
}
