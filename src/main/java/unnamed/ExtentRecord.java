/*
 * Reads one 16-byte table entry at the given base offset as two 8-byte longs, tag then value, in
 * the byte order the TIFF header declares.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ExtentRecord extends EntryBase{
    public ExtentRecord(DataReader dataReader, TiffHeader tiffHeader, long offset, int index) throws IOException {
        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        byteBuffer.order(tiffHeader.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Entries are 16 bytes apart, so index 2 with offset 100 starts at 132, with the value at
        // 140.
        long index_offset = offset + index * 16;
        this.tag = dataReader.readLong(byteBuffer, index_offset);
        this.value = dataReader.readLong(byteBuffer, index_offset + 8);
    }
}
