package com.obbedex.services.external.hex;

import com.obbedex.services.data.bean.LoginInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The accounts signed in on this device: the current one from the session, and each one's
 * details by uid.
 */
public class AccountCenter {
    private static final AccountCenter INSTANCE = new AccountCenter();

    private final Map<Integer, UserDetail> details = new ConcurrentHashMap<>();

    public static AccountCenter getInstance() {
        return INSTANCE;
    }

    public LoginInfo getCurrentLoginInfo() {
        return SessionManager.getInstance().getLoginInfo();
    }

    public UserDetail getUserDetail(int uid) {
        return details.get(uid);
    }

    public void putUserDetail(int uid, UserDetail detail) {
        details.put(uid, detail);
    }
}
