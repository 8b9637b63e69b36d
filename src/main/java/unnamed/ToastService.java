/*
 * Shows a short toast with the given text, using the application-wide context.
 */
package unnamed;

import android.widget.Toast;

public class ToastService {

    public void showToast(String text) {
        Toast.makeText(BaseApp.instance, text, Toast.LENGTH_SHORT).show();
    }
}
