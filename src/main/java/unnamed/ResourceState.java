/*
 * Holds no data; callers choose between SOURCE and TRANSFORMED.
 */
package unnamed;

/**
 * Whether a resource is written to the cache as decoded from its source or after transformation.
 */
public enum ResourceState {
    SOURCE,
    TRANSFORMED
}
