/*
 * JavaScript bridge action that launches the camera for the page's callback. It returns silently
 * when the bridge methods, a valid action context or the callback is missing. With camera
 * permission already held it prepares and launches at once; without it, it only shows a
 * permission-denied toast when there is no main map activity, and otherwise it requests the
 * permission and either launches or toasts depending on the result.
 */
package unnamed;

import com.valdevia.global.AMapAppGlobal;
import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenCameraAction extends JsAction {
    @Override
    public void execute(JSONObject jsonObject, JsCallback callback) throws JSONException {

        final JavaScriptMethods js = getJsMethods();
        if (js == null) {
            return;
        }

        JsActionContext ctx = js.getJsActionContext();

        if (ctx == null || !ctx.isValid()) {
            return;
        }

        if (callback == null) {
            return;
        }

        if (ServiceLocator.getService(PermissionService.class).hasPermission(android.Manifest.permission.CAMERA)) {
            CameraHelper.prepare();
            CameraLauncher.getInstance().launch(js, callback);

            return;
        }

        if (AMapAppGlobal.getNewMapActivity() == null) {
            ServiceLocator.getService(ToastService.class).showToast("相机权限已拒绝，请在设置中打开");

            return;
        }

        ServiceLocator.getService(PermissionService.class).requestPermission(android.Manifest.permission.CAMERA, result -> {
            if (result.isGranted()) {
                CameraHelper.prepare();

                CameraLauncher.getInstance().launch(js, callback);

            } else {
                ServiceLocator.getService(ToastService.class).showToast("相机权限已拒绝，请在设置中打开");
            }
        });
    }
}
