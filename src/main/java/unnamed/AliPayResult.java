/*
 * Keeps only the resultStatus entry of the SDK's answer map.
 */
package unnamed;

import java.util.Map;

/** The payment SDK's answer to a pay call. */
public class AliPayResult {
    public final String resultStatus;

    public AliPayResult(Map<String, String> answer) {
        // Null when the answer has no resultStatus key.
        resultStatus = answer.get("resultStatus");
    }
}
