package unnamed;

/**
 * Writes a decoded resource to a cache file.
 */
public interface ResultEncoder<T> extends DataEncoder<Resource<T>> {
}
