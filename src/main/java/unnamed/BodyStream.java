/*
 * Wraps a stream and turns it into an in-memory copy the first time read or getLength needs it;
 * after that, all reads come from the byte array.
 */
package unnamed;

import com.autonavi.utils.io.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** The body, read whole on the first call that needs it, so its length is known. */
public class BodyStream extends InputStream {
    public InputStream source;
    public ByteArrayInputStream bytes;
    public int length;

    public BodyStream(InputStream source) {
        this.source = source;
    }

    private ByteArrayInputStream bytes() throws IOException {
        if (bytes == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A null source gives an empty body of length 0.
            if (source != null) {
                IOUtil.copy(source, out);
                // The source is closed here, right after the copy, so this wrapper owns it.
                source.close();
            }
            length = out.size();
            bytes = new ByteArrayInputStream(out.toByteArray());
        }
        return bytes;
    }

    public long getLength() {
        try {
            bytes();
        } catch (IOException e) {
            ExceptionLogger.log(e);
        }
        return length;
    }

    @Override
    public int read() throws IOException {
        return bytes().read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return bytes().read(b, off, len);
    }
}
