/*
 * Holds the type string that BundleManager registered for a bundle key.
 */
package unnamed;

public class BundleInfo {
    public String type;
}
