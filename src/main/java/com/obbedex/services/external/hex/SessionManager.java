/*
 * Keeps one process-wide slot for the current login, which any thread may read or replace.
 */
package com.obbedex.services.external.hex;

import com.obbedex.services.data.bean.LoginInfo;

/**
 * Holds the signed-in account; null while nobody is signed in.
 */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    /**
     * Volatile, so a login set on one thread is seen by later reads on other threads.
     */
    private volatile LoginInfo loginInfo;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }
}
