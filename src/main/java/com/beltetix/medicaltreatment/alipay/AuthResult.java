/*
 * Reads resultStatus directly from the map, then scans the "result" string for the auth_code and
 * result_code parts. A null map, or a map without "result", leaves the missing fields null.
 */
package com.beltetix.medicaltreatment.alipay;

import java.util.Map;

/**
 * An Alipay auth result: the map's resultStatus and result, and result's
 * "...&auth_code=...&result_code=..." parts. removeBrackets strips the quotes around those parts.
 */
public class AuthResult {
    private String resultStatus;
    private String authCode;
    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // Example: "success=true&auth_code=ab&result_code=200" gives authCode "ab" and resultCode
        // "200". Parts without '=' are skipped, and a repeated key keeps its last value.
        for (String part : result.split("&")) {
            // Only the first '=' splits a part, so a value may itself contain '='.
            int i = part.indexOf('=');
            if (i < 0) {
                continue;
            }
            String value = part.substring(i + 1);
            // Requiring length ≥ 2 means a lone quote is never stripped; for a one-character
            // value, substring(1, 0) would throw.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if (part.startsWith("auth_code=")) {
                authCode = value;
            } else if (part.startsWith("result_code=")) {
                resultCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
