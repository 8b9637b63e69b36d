/*
 * Drives the JavaScript bridge of the launcher's main web page under Robolectric. Each test
 * fetches the page's WebView shadow and the object registered as "jsBridge", sends actions through
 * it as page script would, drains the main looper, then checks views, toasts, started activities
 * and the last script evaluated back into the WebView. Camera actions pass through a runtime
 * permission request that the tests answer by returning a result to the pending
 * activity-for-result, so the order is always send, answer, inspect. The controller is built once
 * per test instance, and FileProvider's static root cache is cleared before each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.autonavi.minimap.common.R;
import com.valdevia.jsaction.JavaScriptMethods;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /**
     * Text expected whenever openCamera ends without camera permission, both after a denied
     * request and after the activity is destroyed.
     */
    static final String DENIED_TOAST = "相机权限已拒绝，请在设置中打开";
    /**
     * Built through setup at construction, so each JUnit instance starts with its own created,
     * started and resumed activity.
     */
    final ActivityController<NewMapActivity> controller = Robolectric.buildActivity(NewMapActivity.class).setup();
    final NewMapActivity activity = controller.get();
    View page;
    ShadowWebView web;
    JavaScriptMethods js;

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps the roots (this test's cache folder) of the first test that used it
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so setAccessible is needed; clearing the static map makes the next
        // FileProvider lookup rebuild its roots from this test's folders.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Page, web and js go stale when a new main page is shown, so this must be called again after
     * showMainPage.
     */
    void openMainPage() {
        page = activity.getCurrentPage().getContentView();
        web = shadowOf((WebView) page.findViewById(R.id.webView));
        js = (JavaScriptMethods) web.getJavascriptInterface("jsBridge");
    }

    void send(String action, String callbackId, String params) {
        js.send(action, callbackId, params);
        // Idling runs the work the bridge posts to the main thread, such as view changes and
        // evaluateJavascript, before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric models the permission request as a started activity; this consumes it and
     * returns the extras the system dialog would, one CAMERA entry with the given answer. With no
     * pending request the lookup is null and this throws.
     */
    void answerPermission(int answer) {
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{answer}));
    }

    @Test
    public void toggleTitleBarHidesAndShowsTheBars() {
        openMainPage();
        assertEquals("file:///android_asset/main.html", web.getLastLoadedUrl());
        send("toggleTitleBar", "cb1", "{\"hidden\":true}");
        assertEquals(View.GONE, page.findViewById(R.id.titleBar).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.statusBar).getVisibility());
        // Callbacks take the form onNativeCallback("id",json), with the callback id quoted first.
        assertEquals("onNativeCallback(\"cb1\",{\"message\":\"success\"})", web.getLastEvaluatedJavascript());
        // Params without hidden show both bars again.
        send("toggleTitleBar", "cb2", "{}");
        assertEquals(View.VISIBLE, page.findViewById(R.id.titleBar).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.statusBar).getVisibility());
        assertTrue(web.getLastEvaluatedJavascript().startsWith("onNativeCallback(\"cb2\""));
    }

    @Test
    public void openCameraAsksPermissionThenAnswersWithThePhotoPath() throws Exception {
        openMainPage();
        send("openCamera", "cb1", "{}");
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertEquals(DENIED_TOAST, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        send("openCamera", "cb2", "{}");
        answerPermission(PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The data is null because the photo goes to the EXTRA_OUTPUT Uri, not into the result
        // intent.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        String call = web.getLastEvaluatedJavascript();
        assertTrue(call.startsWith("onNativeCallback(\"cb2\","));
        // The JSON runs from the first brace to just before the closing parenthesis.
        String path = new JSONObject(call.substring(call.indexOf('{'), call.length() - 1)).getString("path");
        // The reported path joins photoDir with the Uri's last segment, so the file name in the
        // Uri matches the file on disk.
        assertEquals(CameraHelper.photoDir() + "/" + output.getLastPathSegment(), path);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        send("openCamera", "cb3", "{}");
        // Already granted, no request is made and the capture intent is the next started activity.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void actionsStopOnAClosedPageAndOnlyToastWithoutTheLauncher() {
        openMainPage();
        // Once the page is finished, later actions change no view, call no script, request nothing
        // and show no toast.
        activity.getCurrentPage().finish();
        send("toggleTitleBar", "cb1", "{\"hidden\":true}");
        send("openCamera", "cb2", "{}");
        assertEquals(View.VISIBLE, page.findViewById(R.id.titleBar).getVisibility());
        assertNull(web.getLastEvaluatedJavascript());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(ShadowToast.getTextOfLatestToast());

        activity.showMainPage();
        openMainPage();
        // After the activity is destroyed, openCamera only shows the denied toast and never asks
        // for permission or calls back.
        controller.pause().stop().destroy();
        send("openCamera", "cb3", "{}");
        assertEquals(DENIED_TOAST, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(web.getLastEvaluatedJavascript());
    }
}
