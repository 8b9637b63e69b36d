/*
 * Runs two pages pushed on NewMapActivity's page stack over JsMainPage. The action sheet lays out
 * a title and button rows from its JSON argument and calls back with the chosen index, or -1 when
 * cancelled; the H5 camera and gallery page starts a pick or capture activity, decodes and scales
 * the image off the main thread, saves it under imageDir and closes with a result. Tests collect
 * callbacks in sent and results, wait on done for the H5 page to close, and check that the stack
 * is back to JsMainPage. FileProvider's static root cache is cleared before each test so capture
 * Uris resolve under this test's folders.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import com.valdevia.global.Callback;
import com.valdevia.photograph.CommonActionSheetPage;
import com.valdevia.photograph.H5LaunchCameraAndGalleryPage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * Set up at construction, so each test instance gets its own resumed activity and page stack.
     */
    final NewMapActivity activity = Robolectric.buildActivity(NewMapActivity.class).setup().get();
    final List<JSONObject> sent = new ArrayList<>();
    final List<Object> results = new ArrayList<>();
    /**
     * One count: only the first close of the H5 page is awaited.
     */
    final CountDownLatch done = new CountDownLatch(1);

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps the roots (this test's cache folder) of the first test that used it
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so setAccessible is needed; emptying the static map forces the
        // roots to be rebuilt from this test's folders.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * The page reads its JSON under jsonObject and reports through callback; errors are ignored
     * here.
     */
    CommonActionSheetPage openSheet(String json) throws Exception {
        Arguments args = new Arguments();
        args.put("jsonObject", new JSONObject(json));
        args.put("callback", new Callback<JSONObject>() {
            public void callback(JSONObject result) {
                sent.add(result);
            }

            public void error(Throwable t, boolean onMain) {
            }
        });
        return activity.startPage(CommonActionSheetPage.class, args);
    }

    H5LaunchCameraAndGalleryPage openH5() {
        // Records the code, then the data, so results holds them at index 0 and 1.
        return activity.startPageForResult(H5LaunchCameraAndGalleryPage.class, new Arguments(), (code, data) -> {
            results.add(code);
            results.add(data);
            done.countDown();
        });
    }

    @Test
    public void actionSheetShowsRowsAndSendsTheClickedRow() throws Exception {
        // org.json accepts the single quotes and unquoted keys; the third button title is empty,
        // and its row is the one asserted hidden.
        CommonActionSheetPage page = openSheet("{_action:'share',title:'Share to',otherButtonTitles:['Mail','Chat','','Fax','Post']}");
        assertEquals(View.VISIBLE, page.titleLayout.getVisibility());
        assertEquals("Share to", page.titleView.getText().toString());
        // title2View holds the second button title, so rows follow otherButtonTitles in order.
        assertEquals("Chat", page.title2View.getText().toString());
        assertEquals(View.VISIBLE, page.title2Layout.getVisibility());
        assertEquals(View.GONE, page.title3Layout.getVisibility());
        // With no cancelButtonTitle the button keeps its default text.
        assertEquals("取消", page.cancelButton.getText().toString());
        page.title2Layout.performClick();
        // Clicking the second row sends its zero-based index together with the sheet's _action.
        assertEquals("{\"_action\":\"share\",\"index\":1}", sent.get(0).toString());
        assertTrue(activity.getCurrentPage() instanceof JsMainPage);
        // The sheet's view is removed, leaving only the main page's.
        assertEquals(1, activity.pageContainer.getChildCount());
    }

    @Test
    public void actionSheetCancelEmptyAreaAndFirstBackSendMinusOne() throws Exception {
        // Each pass opens a new sheet and closes it a different way: cancel button, empty area,
        // back key.
        for (int way = 0; way < 3; way++) {
            CommonActionSheetPage page = openSheet("{_action:'a',cancelButtonTitle:'Close',otherButtonTitles:['x']}");
            assertEquals(View.GONE, page.titleLayout.getVisibility());
            assertEquals("Close", page.cancelButton.getText().toString());
            if (way == 0) page.cancelButton.performClick();
            if (way == 1) page.emptyLayout.performClick();
            if (way == 2) {
                // This event carries a repeat count of 1 and leaves the sheet on top; the plain
                // ACTION_DOWN after it closes the sheet.
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
                assertSame(page, activity.getCurrentPage());
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
            assertEquals(way + 1, sent.size());
            assertEquals(-1, sent.get(way).getInt("index"));
            assertTrue(activity.getCurrentPage() instanceof JsMainPage);
        }
    }

    @Test
    public void galleryImageIsScaledSavedAndReturned() throws Exception {
        openH5().galleryItem.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // 4097 is the page's gallery request code; 4096 is its camera one.
        assertEquals(4097, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(3200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver now serves the PNG bytes for the picked Uri, as the media provider
        // would.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Bitmap copy = savedImage();
        assertEquals(3000, copy.getWidth());
        // Scaled so the longer side is 3000: 3200 wide becomes 3000, and the height 100 × 3000 /
        // 3200 = 93.75 comes to 94.
        assertEquals(94, copy.getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryImageThatDoesNotDecodeClosesWithoutResult() throws Exception {
        openH5().galleryItem.performClick();
        Uri picked = Uri.parse("content://media/external/images/media/8");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        awaitClose();
        assertEquals(PageResult.Code.CANCEL, results.get(0));
        // The page's dialog is dismissed even when decoding fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.getCurrentPage() instanceof JsMainPage);
    }

    @Test
    public void cameraPhotoIsScaledSavedAndReturned() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openH5().cameraItem.performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4096, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // Writes the photo to the EXTRA_OUTPUT Uri through the content resolver, as a camera app
        // would.
        try (OutputStream out = activity.getContentResolver().openOutputStream(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(2400, 3200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result intent is null, since the image is read back from the output Uri.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Bitmap copy = savedImage();
        assertEquals(2250, copy.getWidth());
        // The taller side 3200 comes down to 3000, and the width 2400 × 3000 / 3200 = 2250.
        assertEquals(3000, copy.getHeight());
    }

    /** Waits for the H5 page to close, running what the image thread posts. */
    void awaitClose() throws Exception {
        // Waits up to 100 × 50 ms, idling the main looper between waits so work posted by the
        // image thread runs; on timeout it returns quietly and the caller's asserts fail.
        for (int i = 0; i < 100 && !done.await(50, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the H5 page to close with OK and returns the image saved under imageDir. */
    Bitmap savedImage() throws Exception {
        awaitClose();
        assertEquals(PageResult.Code.OK, results.get(0));
        // The data is Arguments holding a file Uri under image_uri; its path is the saved copy.
        File saved = new File(((Uri) ((Arguments) results.get(1)).get("image_uri")).getPath());
        assertEquals(new File(H5LaunchCameraAndGalleryPage.imageDir), saved.getParentFile());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.getCurrentPage() instanceof JsMainPage);
        return BitmapFactory.decodeFile(saved.getPath());
    }

    @Test
    public void cameraAsksPermissionAndCancelClosesWithoutResult() {
        H5LaunchCameraAndGalleryPage page = openH5();
        // The first pass denies the request and the second grants it.
        int[] answers = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        for (int answer : answers) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            page.cameraItem.performClick();
            assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            // the system's permission dialog answers
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{answer}));
            if (answer == PackageManager.PERMISSION_DENIED) {
                // A denial starts no capture activity.
                assertNull(shadowOf(activity).getNextStartedActivityForResult());
            }
        }
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4096, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The page stays on top while the camera activity runs.
        assertSame(page, activity.getCurrentPage());

        // Once a rationale would be shown, a click only shows the denied toast and requests
        // nothing.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.cameraItem.performClick();
        assertEquals("相机权限已拒绝，请在设置中打开", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Cancelling the capture closes the page with CANCEL and null data.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.getCurrentPage() instanceof JsMainPage);
        assertEquals(PageResult.Code.CANCEL, results.get(0));
        assertNull(results.get(1));
    }
}
