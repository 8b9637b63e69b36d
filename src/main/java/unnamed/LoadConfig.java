/*
 * Holds a LoadRequest.ConfigMode in a public field, which is null until set.
 */
package unnamed;

public class LoadConfig {
    public LoadRequest.ConfigMode mode;
}
