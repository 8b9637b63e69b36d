package unnamed;

/**
 * A {@link Key} that exposes a string id.
 */
public interface CacheKey extends Key {
    /**
     * String id for this key, in addition to what Key declares.
     */
    String getId();
}
