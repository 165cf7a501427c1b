package com.obbedex.services.external.hex;

/**
 * How the SDK shows its pages; floating when the setting "mumu.display.floating" is true.
 */
public class DisplayMode {

    public static boolean isFloating() {
        return Boolean.getBoolean("mumu.display.floating");
    }
}
