/*
 * Buffers bytes headed for a wrapped output stream in an array borrowed from an ArrayPool, writing
 * them out in chunks. Every write path fills the buffer and calls flushIfFull, which hands the
 * bytes to the wrapped stream once the buffer is full. flush and close empty the buffer before
 * flushing or closing the wrapped stream, and release returns the array to the pool afterwards.
 * The stream cannot be written to again once release has set the buffer to null.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Buffered {@link OutputStream} implementation that takes its buffer from an {@link ArrayPool}.
 *
 * <p>This class is not thread safe and should not be used from multiple threads
 * simultaneously
 */
public final class PooledBufferedOutputStream extends OutputStream {

    /**
     * 64 KiB, used when the caller gives no size.
     */
    private static final int DEFAULT_BUFFER_SIZE = 64 * 1024;
    /**
     * Number of bytes held in the buffer; it is kept below buffer.length between calls because
     * each write flushes as soon as it reaches the limit.
     */
    public int count;
    @NonNull
    public final OutputStream out;
    public ArrayPool pool;
    public byte[] buffer;

    public PooledBufferedOutputStream(@NonNull OutputStream out, @NonNull ArrayPool byteArrayPool) {
        this(out, byteArrayPool, DEFAULT_BUFFER_SIZE);
    }

    @VisibleForTesting
    public PooledBufferedOutputStream(@NonNull OutputStream out, ArrayPool pool, int bufferSize) {
        this.out = out;
        this.pool = pool;
        // The pool may hand back an array larger than requested, so later code uses buffer.length
        // rather than bufferSize.
        buffer = pool.get(bufferSize, byte[].class);
    }

    @Override
    public void write(@NonNull byte[] bytes) throws IOException {
        write(bytes, 0, bytes.length);
    }

    /**
     * The parameter named buffer is the caller's data and hides the field; the field is reached as
     * this.buffer.
     */
    @Override
    public void write(@NonNull byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int written = 0;
        do {
            //缓存为空且剩余数据不小于缓存大小时，直接写入输出流
            if (count == 0 && byteCount - written >= this.buffer.length) {
                out.write(buffer, byteOffset + written, byteCount - written);
                return;
            }
            //将要存储的数据写入缓存中
            final int toWrite = Math.min(byteCount - written, this.buffer.length - count);
            System.arraycopy(buffer, byteOffset + written, this.buffer, count, toWrite);
            count += toWrite;
            written += toWrite;
            // 缓冲区已满时刷新缓存
            flushIfFull();
            //直到所有数据都已写入
        } while (written < byteCount);
    }

    @Override
    public void write(int oneByte) throws IOException {
        // No bounds check is needed since count is below the length before every call.
        this.buffer[this.count++] = (byte) oneByte;
        flushIfFull();
    }

    @Override
    public void flush() throws IOException {
        //将缓存中的内容写入指定的输出流中
        flushBuffer();
        out.flush();
    }

    @Override
    public void close() throws IOException {
        try {
            flush();
        } finally {
            out.close();
        }
        // Reached only when flush and out.close both return normally.
        release();
    }

    public final void flushIfFull() throws IOException {
        //若是已经到达了buffer的容量最大值，则需要刷新
        if (count == buffer.length) {
            flushBuffer();
        }
    }

    public final void flushBuffer() throws IOException {
        if (count > 0) {
            out.write(buffer, 0, count);
            count = 0;
        }
    }

    public final void release() {
        //将缓存归还到池中并置为 null
        if (buffer != null) {
            pool.put(buffer);
            buffer = null;
        }
    }
}
