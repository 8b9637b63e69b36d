/*
 * A static flag for whether the splash is showing, written through setSplashShowing and read from
 * the field.
 */
package unnamed;

public class AdPolicy {
    public static boolean splashShowing;

    public static void setSplashShowing(boolean showing) {
        splashShowing = showing;
    }
}
