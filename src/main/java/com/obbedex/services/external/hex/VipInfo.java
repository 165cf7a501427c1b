/*
 * Immutable holder of one VIP level, fixed when built.
 */
package com.obbedex.services.external.hex;

public class VipInfo {
    private final int level;

    public VipInfo(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
