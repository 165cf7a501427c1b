/*
 * Holds a raw Alipay answer map and, once parse runs, its three entries for reading and logging.
 */
package com.obbedex.services.external.hex;

import java.util.Map;

/**
 * The Alipay answer map: resultStatus, result and memo.
 */
public class AliPayResult {
    private final Map<String, String> rawResult;
    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    /**
     * Until parse is called, or when the map is null, every field stays null and toString prints
     * null for each.
     */
    public void parse() {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
            memo = rawResult.get("memo");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
