package unnamed;

/**
 * Options handed through a load to its decoders and transcoders.
 */
public class TransformOptions {
}
