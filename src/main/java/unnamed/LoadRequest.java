/*
 * Two nested enums with no behaviour: a load's outcome and a pixel configuration mode.
 */
package unnamed;

public class LoadRequest {

    public enum LoadResult {
        SUCCESS,
        FAILED
    }

    public enum ConfigMode {
        RGB_565,
        ARGB_8888
    }
}
