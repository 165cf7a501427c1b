package org.cocos2dx.lua.tools;

import java.util.Hashtable;

public class ParseParamString {

    /**
     * Splits "k1=v1;k2=v2" on sep into its pairs; each pair splits at its first "=", and a part
     * without "=" is skipped.
     */
    public static Hashtable<String, String> parse(String str, String sep) {
        Hashtable<String, String> map = new Hashtable<>();
        for (String pair : str.split(java.util.regex.Pattern.quote(sep))) {
            int index = pair.indexOf('=');
            if (index > 0) {
                map.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
        return map;
    }
}
