/*
 * An abstract buffer holding a size and a byte array; subclasses define reset.
 */
package unnamed;

public abstract class ByteBufferBase {
    public int size;
    public byte[] buffer;

    public abstract void reset();
}
