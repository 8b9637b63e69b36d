/*
 * A plain holder of two long fields, tag and value, with no behaviour.
 */
package unnamed;

public class EntryBase {
    public long tag;
    public long value;
}
