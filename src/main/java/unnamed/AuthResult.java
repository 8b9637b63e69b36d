/*
 * Reads the same resultStatus entry as a pay answer.
 */
package unnamed;

import java.util.Map;

/** The payment SDK's answer to an auth call. */
public class AuthResult extends AliPayResult {

    public AuthResult(Map<String, String> answer) {
        super(answer);
    }
}
