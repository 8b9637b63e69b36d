/*
 * Copies the code and reason out of an AIMError into plain final fields.
 */
package unnamed;

import com.alibaba.android.ark.AIMError;

public class ImError {
    public final int code;
    public final String reason;

    public ImError(AIMError error) {
        code = error.code;
        reason = error.reason;
    }
}
