/*
 * Transparent page that lets an H5 caller take a photo or pick one from the gallery, returning the
 * file URI of a downscaled copy as the "image_uri" page result. A camera tap passes a permission
 * check before CameraHelper starts capture with request code 4096, while the gallery opens with
 * 4097. onActivityResult turns the returned URI into a file path, and uploadImage shows a loading
 * dialog and then compresses on a background thread via ThreadExecutor. compressAndSave posts its
 * outcome to ImageResultHandler, which dismisses the dialog, sets the result when there is one and
 * finishes. Cancel, the outer container, the back key and any non-OK activity result close the
 * page without a result.
 */
package com.valdevia.photograph;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.autonavi.gdtaojin.camera.CameraInterface;
import com.autonavi.minimap.common.R;
import com.autonavi.utils.graphics.CameraUtil;
import com.autonavi.utils.os.ThreadExecutor;
import com.autonavi.utils.ui.NoDBClickUtil;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.global.Callback;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;
import com.valdevia.pages.fragmentcontainer.page.PageTheme;

import java.io.File;
import java.lang.ref.WeakReference;

import unnamed.Arguments;
import unnamed.BitmapUtil;
import unnamed.CameraCallback;
import unnamed.CameraHelper;
import unnamed.CameraPermissionHelper;
import unnamed.ExceptionLogger;
import unnamed.FileUtil;
import unnamed.GalleryHelper;
import unnamed.H5LaunchPresenter;
import unnamed.LoadingDialog;
import unnamed.PageResult;
import unnamed.PermissionResult;
import unnamed.PermissionService;
import unnamed.ServiceLocator;
import unnamed.ToastService;

/**
 * H5唤醒相机相册界面
 */
public class H5LaunchCameraAndGalleryPage extends AbstractBasePage<H5LaunchPresenter> implements PageTheme.Transparent, CameraCallback {

    /**
     * Uses the no-argument Handler constructor, so messages are handled on the Looper of the
     * thread that creates the page; compressAndSave posts here from the background thread.
     */
    public final Handler resultHandler = new ImageResultHandler(this);

    public View launchCameraContainer;
    public View cameraItem;
    public View galleryItem;
    public View cancelButton;
    public LoadingDialog loadingDialog;
    /**
     * Computed once at class load; compressed copies are written here under a name
     * BitmapUtil.getFileName derives from the source path.
     */
    public static final String imageDir = FileUtil.getPublicDir() + File.separator + "h5_image" + File.separator;

    public static class ImageResultHandler extends Handler {
        /**
         * A weak reference keeps a pending message from holding a closed page; if the page is
         * gone, the message is dropped.
         */
        public WeakReference<H5LaunchCameraAndGalleryPage> pageRef;

        public ImageResultHandler(H5LaunchCameraAndGalleryPage page) {
            pageRef = new WeakReference<>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            H5LaunchCameraAndGalleryPage page = pageRef.get();
            if (page == null) {
                return;
            }
            // compressAndSave sends 1 with the saved file path in obj, or 0 when the image does not
            // decode, which closes the page with no result.
            if (msg.what == 1) {
                dismissLoadingOf(page);
                String imagePath = (String) msg.obj;
                // 返回
                Arguments result = new Arguments();
                // Uri.fromFile yields a file-scheme URI pointing at the compressed copy, not the
                // original image.
                result.put("image_uri", Uri.fromFile(new File(imagePath)));
                page.setResult(PageResult.Code.OK, result);
                page.finish();
            } else {
                dismissLoadingOf(page);
                page.finish();
            }
        }
    }

    /**
     * Back behaves like cancel: the first press closes the page with no result.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result, such as the user backing out of the camera, closes the page; an OK
        // result with an unknown request code does nothing and leaves the page open.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 4096:
                    // 调用相机
                    String cameraPath = uriToFilePath(data.getData(), 4096);
                    // 3000 is passed on as maxLongSide to both the load and the scale step in
                    // compressAndSave.
                    uploadImage(cameraPath, 3000);
                    break;
                case 4097:
                    // 选取相册
                    String galleryPath = uriToFilePath(data.getData(), 4097);
                    uploadImage(galleryPath, 3000);
                    break;
                default:
                    break;
            }
        } else {
            finish();
        }
    }

    /**
     * One dialog is reused and created lazily on the top activity; making it non-cancelable keeps
     * the user from dismissing it while compression runs, and any exception is only logged so the
     * upload still proceeds.
     */
    public final void showLoading(String loadingText) {
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(AMapAppGlobal.getTopActivity(), loadingText);
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
            }
            loadingDialog.setMessage(loadingText);
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }

    public final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field makes the next showLoading build a fresh dialog.
            loadingDialog = null;
        }
    }

    /**
     * Static wrapper so ImageResultHandler can dismiss the dialog through its page reference.
     */
    public static void dismissLoadingOf(H5LaunchCameraAndGalleryPage page) {
        page.dismissLoading();
    }

    /**
     * Must run after onAttach has set the layout, since it searches the content view.
     */
    public void initView() {
        View container = getContentView();
        findViews(container);
    }

    public final void findViews(View container) {
        launchCameraContainer = container.findViewById(R.id.launch_camera_container);
        cameraItem = container.findViewById(R.id.camera_item);
        galleryItem = container.findViewById(R.id.gallery_item);
        cancelButton = container.findViewById(R.id.cancel_button);
        // Taps on the container that the item views do not take close the page without a result.
        NoDBClickUtil.setOnClickListener(launchCameraContainer, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        NoDBClickUtil.setOnClickListener(cameraItem, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCamera(H5LaunchCameraAndGalleryPage.this);
            }
        });
        NoDBClickUtil.setOnClickListener(galleryItem, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked image arrives in onActivityResult under request code 4097.
                GalleryHelper.openGallery(getActivity(), 4097);
            }
        });
        NoDBClickUtil.setOnClickListener(cancelButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setContentView(R.layout.h5_launch_camera_and_gallery_fragment);
    }

    /**
     * The dialog is shown on the calling thread before the work is posted; ImageResultHandler
     * dismisses it on both outcomes.
     */
    public final void uploadImage(String imagePath, final int maxLongSide) {
        showLoading("上传中...");
        ThreadExecutor.post(() -> compressAndSave(imagePath, maxLongSide, "Aragorn"));
    }

    private void compressAndSave(String imagePath, int maxLongSide, String TAG) {
        Bitmap bmp = BitmapUtil.loadBitmap(imagePath, maxLongSide);
        // An image that fails to load sends message 0, which closes the page with no result.
        if (bmp == null) {
            resultHandler.sendEmptyMessage(0);
            return;
        }
        ExceptionLogger.log(TAG, "bmp.width = " + bmp.getWidth() + ", bmp.height = " + bmp.getHeight());
        // 缩放图片
        Bitmap scaledBmp = BitmapUtil.scaleBitmap(bmp, maxLongSide);
        // The original is recycled only when scaleBitmap returned a new bitmap; recycling the same
        // instance would destroy the bitmap about to be saved.
        if (scaledBmp != bmp) {
            BitmapUtil.recycle(bmp);
        }
        ExceptionLogger.log(TAG, "scaledBmp.width = " + scaledBmp.getWidth() + ", scaledBmp.height = "
                + scaledBmp.getHeight());
        // The returned path travels to the handler as msg.obj.
        String tmpImagePath = BitmapUtil.saveBitmap(imageDir, scaledBmp, BitmapUtil.getFileName(imagePath));
        ExceptionLogger.log(TAG, "imagePath = " + imagePath);
        ExceptionLogger.log(TAG, "mTmpImagePath = " + tmpImagePath);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = tmpImagePath;
        resultHandler.sendMessage(msg);
    }

    @Override
    public H5LaunchPresenter createPresenter() {
        return new H5LaunchPresenter(this);
    }

    /**
     * Three cases: permission already granted launches at once; when a rationale should be shown,
     * the denial goes to CameraPermissionHelper without a new request; otherwise the permission is
     * requested and the camera launches only on grant.
     */
    public void openCamera(CameraCallback callback) {
        if (callback == null) {
            return;
        }
        if (ServiceLocator.get(PermissionService.class).hasPermission(Manifest.permission.CAMERA)) {
            launchCamera();
            return;
        }
        if (ServiceLocator.get(PermissionService.class).shouldShowRationale(Manifest.permission.CAMERA)) {
            CameraPermissionHelper.onPermissionDenied(callback);
            return;
        }
        ServiceLocator.get(PermissionService.class)
                .requestPermission(Manifest.permission.CAMERA, result -> onCameraPermissionResult(result));
    }

    /**
     * A denied request does nothing, so the sheet stays open for another choice.
     */
    private void onCameraPermissionResult(PermissionResult it) {
        if (it.isGranted()) {
            launchCamera();
        }
    }

    public final void launchCamera() {
        // 调用相机
        try {
            // Capture goes into the cache directory's h5_image folder with request code 4096; when
            // no camera activity exists, a toast is shown and the page stays open.
            CameraHelper.open(FileUtil.getCacheDir() + File.separator + "h5_image", false, getActivity(),
                    4096, new Callback<Object>() {
                        @Override
                        public void callback(Object o) {

                        }

                        @Override
                        public void error(Throwable t, boolean b) {

                        }
                    }, false, false);
        } catch (ActivityNotFoundException e) {
            ServiceLocator.get(ToastService.class)
                    .showToast("您设备上的照相机功能异常，请确认。");
        }
    }

    /**
     * The request code selects the resolver: CameraInterface for camera shots and CameraUtil for
     * gallery picks. Any other code yields null, and exceptions are logged and also yield null.
     */
    public final String uriToFilePath(Uri uri, int requestCode) {
        try {
            String imagePath = null;
            if (4096 == requestCode) {
                // 拍照
                imagePath = CameraInterface.getPicturePathByURI(uri);
            }
            if (4097 == requestCode) {
                // 选取相册
                imagePath = CameraUtil.getImagePath(getActivity(), uri);
            }
            return imagePath;
        } catch (Exception e) {
            ExceptionLogger.log("uri2FilePath", "uri2FilePath exception: " + e.getMessage());
            return null;
        }
    }
}
