/*
 * Immutable answer to one permission request: granted or not.
 */
package unnamed;

public class PermissionResult {
    public final boolean granted;

    public PermissionResult(boolean granted) {
        this.granted = granted;
    }

    public boolean isGranted() {
        return granted;
    }
}
