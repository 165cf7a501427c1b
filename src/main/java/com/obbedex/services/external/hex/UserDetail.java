/*
 * Immutable holder for an account's VIP info, set once when built.
 */
package com.obbedex.services.external.hex;

public class UserDetail {
    private final VipInfo vipInfo;

    public UserDetail(VipInfo vipInfo) {
        this.vipInfo = vipInfo;
    }

    public VipInfo getVipInfo() {
        return vipInfo;
    }
}
