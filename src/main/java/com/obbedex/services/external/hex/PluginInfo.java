package com.obbedex.services.external.hex;

/**
 * The version of the MuMu host plugin, from the setting "mumu.plugin.version"; empty when none
 * is known.
 */
public class PluginInfo {

    public static String getVersion() {
        return System.getProperty("mumu.plugin.version", "");
    }

    /**
     * Whether the plugin version is above version, or equal to it when inclusive; versions are
     * compared part by part as numbers ("3.10" is above "3.9").
     */
    public static boolean supportsVersion(String version, boolean inclusive) {
        String[] mine = getVersion().split("\\.");
        String[] wanted = version.split("\\.");
        for (int i = 0; i < Math.max(mine.length, wanted.length); i++) {
            int a = i < mine.length ? parse(mine[i]) : 0;
            int b = i < wanted.length ? parse(wanted[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return inclusive;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
