/*
 * Bitmap helpers for loading a file at reduced size, scaling down, recycling and saving as JPEG.
 * loadBitmap and scaleBitmap together bring an image to a target long side: the first coarsely, by
 * powers of two while decoding, and the second exactly.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtil {

    /** Decodes the file, subsampled as far as the long side stays at least maxLongSide; null when it can't be read. */
    public static Bitmap loadBitmap(String path, int maxLongSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only pass that reads the size without decoding pixels; a file that can't be
        // read leaves no positive size, which returns null below.
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample while the halved result stays at least maxLongSide: 4000 with a
        // maximum of 1000 goes 1, 2, 4 and stops, since 4000/8 = 500, so the long side comes out
        // at about 1000.
        while (longSide / (options.inSampleSize * 2) >= maxLongSide) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /** The same bitmap when its long side fits, else a copy scaled down to maxLongSide. */
    public static Bitmap scaleBitmap(Bitmap bmp, int maxLongSide) {
        int longSide = Math.max(bmp.getWidth(), bmp.getHeight());
        if (longSide <= maxLongSide) {
            // Returns the same object, so recycling the input here would recycle the result too.
            return bmp;
        }
        float scale = (float) maxLongSide / longSide;
        // 2000x1000 with a maximum of 1000 gives a scale of 0.5 and a 1000x500 copy, with
        // filtering on.
        return Bitmap.createScaledBitmap(bmp, Math.round(bmp.getWidth() * scale), Math.round(bmp.getHeight() * scale), true);
    }

    public static void recycle(Bitmap bmp) {
        // Null and already recycled bitmaps are skipped, so calling this twice is harmless.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    /** Saves as JPEG; returns the file's path, or null when it can't be written. */
    public static String saveBitmap(String dir, Bitmap bmp, String fileName) {
        File file = new File(dir, fileName);
        // Creates missing folders; if that fails, the failure shows up as the IOException when the
        // file is opened below.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 out of 100.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            ExceptionLogger.log(e);
            return null;
        }
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }
}
