/*
 * Splits the raw string on ';' and keeps the three known key/value parts, with their braces
 * stripped. Unknown parts are ignored, and a missing part leaves its field null.
 */
package app.pay;

import android.text.TextUtils;

/**
 * The result string of the Alipay SDK's PayTask.pay: "resultStatus={9000};result={...};memo={...}".
 * 9000 paid, 4000 failed, 4001 bad order data, 6001 cancelled, 6002 network error.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            // Null or empty input leaves all three fields null.
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus has to be tested before result, because "resultStatus" also starts with
            // "result".
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    private static String valueOf(String part, String key) {
        // The key and the '=' after it are skipped: "memo={x}" becomes "{x}" and then "x". A value
        // without braces is kept as it is.
        String value = part.substring(key.length() + 1);
        return value.startsWith("{") && value.endsWith("}") ? value.substring(1, value.length() - 1) : value;
    }

    public String getResultStatus() {
        // This returns "" rather than null, so callers can compare it with "9000" even after empty
        // input.
        return resultStatus == null ? "" : resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
