/*
 * Reads an 8-byte long at an absolute file offset through the buffer's backing array.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Reads fixed-size values at absolute offsets of a file, in the byte order of the given buffer.
 */
public class DataReader {
    public final RandomAccessFile file;

    public DataReader(RandomAccessFile file) {
        this.file = file;
    }

    public long readLong(ByteBuffer buffer, long offset) throws IOException {
        file.seek(offset);
        // The buffer must be array-backed with room for 8 bytes. readFully throws EOFException
        // when fewer than 8 bytes remain after offset.
        file.readFully(buffer.array(), 0, 8);
        // With a little-endian buffer, the bytes 01 00 00 00 00 00 00 00 read as 1. A big-endian
        // buffer reads the same bytes as 72057594037927936.
        return buffer.getLong(0);
    }
}
