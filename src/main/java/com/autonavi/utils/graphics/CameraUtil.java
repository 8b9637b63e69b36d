/*
 * Turns an image uri into a readable file path. A file uri gives its own path directly; any other
 * uri is streamed through the content resolver into the app's cache folder, and the path of that
 * copy is returned.
 */
package com.autonavi.utils.graphics;

import android.content.Context;
import android.net.Uri;

import com.autonavi.utils.io.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CameraUtil {

    /** A file uri's own path; other uris are copied into the cache folder, since providers need not expose a path. */
    public static String getImagePath(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The copy is named after the uri's last segment, so a uri ending in /42 becomes picked_42
        // in the cache folder, and a later uri with the same last segment overwrites it.
        File copy = new File(context.getCacheDir(), "picked_" + uri.getLastPathSegment());
        // Both streams close when the block ends, even when the copy throws, and that IOException
        // then reaches the caller.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            IOUtil.copy(in, out);
        }
        return copy.getPath();
    }
}
