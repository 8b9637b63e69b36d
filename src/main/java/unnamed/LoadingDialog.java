/*
 * A progress dialog whose message is set once, at construction, from the caller's text.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        setMessage(message);
    }
}
