/*
 * Implemented per array type; ArrayPool uses sizeOf and getElementSize to count the bytes it
 * holds.
 */
package unnamed;

/**
 * Tells an array pool how to make and measure arrays of one type.
 */
public interface ArrayAdapter<T> {
    int sizeOf(T array);

    T newArray(int length);

    String getTag();

    int getElementSize();
}
