package com.obbedex.services.external.hex;

/**
 * Where the SDK runs; standalone (outside the MuMu host) when the setting "mumu.standalone" is
 * true.
 */
public class RuntimeEnv {

    public static boolean isStandalone() {
        return Boolean.getBoolean("mumu.standalone");
    }
}
