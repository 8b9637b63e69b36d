/*
 * Supplies the typeface for map text, which is always Typeface.DEFAULT whatever context is passed.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

public final class FontProvider {

    /**
     * The app ships no font of its own, so map text uses the system default.
     */
    public static Typeface loadTypeface(Context context) {
        return Typeface.DEFAULT;
    }
}
