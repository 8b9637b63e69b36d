/*
 * Resolves a picked image's uri to a file path through CameraUtil, using the application instance,
 * so BaseApp.onCreate must have run before this is called.
 */
package com.autonavi.gdtaojin.camera;

import android.net.Uri;

import com.autonavi.utils.graphics.CameraUtil;

import java.io.IOException;

import unnamed.BaseApp;

public class CameraInterface {

    public static String getPicturePathByURI(Uri uri) throws IOException {
        return CameraUtil.getImagePath(BaseApp.instance, uri);
    }
}
