/*
 * Checks and requests single runtime permissions and routes each answer to the listener that asked
 * for it. Each request stores its listener under a new request code; the answer is matched back by
 * that code and the listener is then removed.
 */
package unnamed;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valdevia.global.AMapAppGlobal;

import java.util.HashMap;
import java.util.Map;

/** Runtime permissions, asked through the top activity, which hands the answers back to onRequestPermissionsResult. */
public class PermissionService {
    public final Map<Integer, Listener> pending = new HashMap<>();
    /**
     * Starts at 1 and goes up by one per request, so each pending request has its own code.
     */
    public int nextRequestCode = 1;

    public interface Listener {
        void onResult(PermissionResult result);
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(BaseApp.instance, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean shouldShowRationale(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(AMapAppGlobal.getTopActivity(), permission);
    }

    public void requestPermission(String permission, Listener listener) {
        // The listener is stored under the current code, the same code goes with the request, and
        // only then is it incremented.
        pending.put(nextRequestCode, listener);
        ActivityCompat.requestPermissions(AMapAppGlobal.getTopActivity(), new String[]{permission}, nextRequestCode++);
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // remove makes each code answer once; an unknown or repeated code finds nothing and is
        // ignored.
        Listener listener = pending.remove(requestCode);
        if (listener != null) {
            // An empty result array, which the platform gives when the request is cancelled,
            // counts as denied; only the first permission's result is read.
            listener.onResult(new PermissionResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED));
        }
    }
}
