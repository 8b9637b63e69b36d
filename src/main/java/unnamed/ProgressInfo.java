/*
 * Mutable pair of counters: a count and a total size.
 */
package unnamed;

public class ProgressInfo {
    public long count;
    public long totalSize;
}
