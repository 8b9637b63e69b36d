/*
 * Reads the two-byte byte-order mark at offset 0, rejects any other value with an IOException, and
 * records whether later multi-byte values are big-endian.
 */
package unnamed;

import java.io.IOException;

public class TiffHeader {
    public final boolean bigEndian;

    public TiffHeader(DataReader reader) throws IOException {
        // The file starts with "II" (little-endian) or "MM" (big-endian).
        reader.file.seek(0);
        // Each accepted mark repeats one byte, so it reads the same whichever byte order
        // readUnsignedShort uses.
        int mark = reader.file.readUnsignedShort();
        if (mark != 0x4949 && mark != 0x4D4D) {
            throw new IOException("Not a TIFF file");
        }
        bigEndian = mark == 0x4D4D;
    }
}
