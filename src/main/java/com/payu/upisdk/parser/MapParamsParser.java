/*
 * Checks the two required keys, then copies five map values into a new UpiConfig and sets valid;
 * callers read valid, errorMessage and upiConfig after parse().
 */
package com.payu.upisdk.parser;

import com.payu.upisdk.bean.UpiConfig;

import java.util.HashMap;

/**
 * Builds a UpiConfig from a map keyed by the UpiConfig property names. "merchantKey" and
 * "payuPostData" are required.
 */
public final class MapParamsParser {
    public final HashMap<String, Object> params;
    public boolean valid;
    public String errorMessage;
    public UpiConfig upiConfig;

    public MapParamsParser(HashMap<String, Object> params) {
        this.params = params;
    }

    public void parse() {
        // On failure upiConfig keeps its earlier value, which is null if parse never succeeded.
        if (params == null || params.get("merchantKey") == null || params.get("payuPostData") == null) {
            valid = false;
            errorMessage = "merchantKey and payuPostData are required";
            return;
        }
        upiConfig = new UpiConfig();
        // Required values accept any type through String.valueOf, so 123 becomes "123". Optional
        // ones are cast, so a non-String value throws ClassCastException and a missing key gives
        // null.
        upiConfig.setMerchantKey(String.valueOf(params.get("merchantKey")));
        upiConfig.setPayuPostData(String.valueOf(params.get("payuPostData")));
        upiConfig.setPostUrl((String) params.get("postUrl"));
        upiConfig.setWebServiceUrl((String) params.get("webServiceUrl"));
        upiConfig.setPackageNameForSpecificApp((String) params.get("packageNameForSpecificApp"));
        valid = true;
    }
}
