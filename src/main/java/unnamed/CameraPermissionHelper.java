/*
 * Shows a fixed toast through the ToastService found by ServiceLocator when camera permission has
 * been refused.
 */
package unnamed;

public class CameraPermissionHelper {

    /** The camera permission was refused before: tell the user where to turn it on. */
    public static void onPermissionDenied(CameraCallback callback) {
        ServiceLocator.get(ToastService.class).showToast("相机权限已拒绝，请在设置中打开");
    }
}
