/*
 * Turns a popup's text and colour into a bitmap, given a context.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public interface PopupRenderer {
    Bitmap renderBitmap(Context context, PopupInfo info);
}
