/*
 * Pulls resultStatus and result out of a raw string of key={value} fields joined by ';'. Keys such
 * as memo are matched and then ignored, and null input leaves both fields null.
 */
package com.beltetix.medicaltreatment.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An Alipay result string "resultStatus={9000};memo={...};result={...}" taken apart.
 */
public class PayResult {
    /**
     * The lazy value ends only at a '}' followed by ";key={" or by the end of input, so braces
     * inside a value survive. DOTALL lets a value span lines. Example:
     * "resultStatus={9000};memo={};result={a}" gives resultStatus "9000" and result "a".
     */
    private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // Trimming removes trailing whitespace, which would otherwise stop the last field from
        // reaching the end-of-input match.
        Matcher m = FIELD.matcher(rawResult.trim());
        while (m.find()) {
            if (m.group(1).equals("resultStatus")) {
                resultStatus = m.group(2);
            } else if (m.group(1).equals("result")) {
                result = m.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
