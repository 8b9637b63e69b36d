/*
 * Resets the inherited buffer to zero size and an empty array.
 */
package unnamed;

public final class ByteBufferReset extends ByteBufferBase {
	
	@Override
	public void reset() {
		size = 0;
		buffer = new byte[0];
	}
}
