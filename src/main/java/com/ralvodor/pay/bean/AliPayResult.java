/*
 * Splits the text on semicolons and takes each part's value from between "={" and the last "}".
 * The fields stay empty strings, never null, when the text is empty or a part is missing.
 */
package com.ralvodor.pay.bean;

import android.text.TextUtils;

/**
 * The text Alipay's PayTask.pay answers, read into its parts: resultStatus={..};memo={..};result={..}.
 */
public class AliPayResult {
    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    public AliPayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus is tested before result because it also starts with "result"; in the
            // other order, its value would land in result.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part);
            } else if (part.startsWith("result")) {
                result = valueOf(part);
            } else if (part.startsWith("memo")) {
                memo = valueOf(part);
            }
        }
    }

    private static String valueOf(String part) {
        int start = part.indexOf("={");
        int end = part.lastIndexOf("}");
        // Example: in "memo={ok}", start is 4 and end is 8, so the value is "ok". With no "={" or
        // no closing brace the value is empty.
        if (start < 0 || end < start + 2) {
            return "";
        }
        return part.substring(start + 2, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
