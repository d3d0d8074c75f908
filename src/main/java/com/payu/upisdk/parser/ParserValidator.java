package com.payu.upisdk.parser;

import java.util.Map;

/**
 * Result of checking the params of a request before it is sent.
 */
public final class ParserValidator {
    private final boolean valid;
    private final String message;

    private ParserValidator(boolean valid, String message) {
        this.valid = valid;
        this.message = message;
    }

    public boolean isValid() {
        return valid;
    }

    public String getMessage() {
        return message;
    }

    /**
     * VPA validation needs "key", "vpa" and a "hashes" map holding "validate_vpa".
     */
    public static ParserValidator validateVPAParams(Map<String, Object> params) {
        if (params == null || params.get("key") == null) {
            return new ParserValidator(false, "key is missing");
        }
        if (params.get("vpa") == null) {
            return new ParserValidator(false, "vpa is missing");
        }
        if (!(params.get("hashes") instanceof Map) || ((Map<?, ?>) params.get("hashes")).get("validate_vpa") == null) {
            return new ParserValidator(false, "hashes.validate_vpa is missing");
        }
        return new ParserValidator(true, null);
    }
}
