/*
 * Computes a title string from an Android Context.
 */
package unnamed;

import android.content.Context;

public interface TitleResolver {
    String resolveTitle(Context context);
}
