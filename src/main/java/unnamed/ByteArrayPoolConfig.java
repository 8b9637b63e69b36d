/*
 * Supplies byte-array details to a generic array pool: the array length as its size, plain
 * allocation, a log tag, and one byte per element.
 */
package unnamed;

public final class ByteArrayPoolConfig implements ArrayAdapter<byte[]> {

    @Override
    public int sizeOf(byte[] array) {
        return array.length;
    }

    @Override
    public byte[] newArray(int length) {
        return new byte[length];
    }

    @Override
    public String getTag() {
        return "ByteArrayPool";
    }

    @Override
    public int getElementSize() {
        return 1;
    }
}
