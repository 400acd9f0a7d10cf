package com.velvera.ssm.common.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Reads a file from its last byte to its first, so the newest lines of a log come first (each
 * with its bytes reversed).
 */
public class BackwardsFileInputStream extends InputStream {

    private static final int BUFFER_SIZE = 8192;

    private final RandomAccessFile raf;
    private final byte[] buffer = new byte[BUFFER_SIZE];
    /** File position of the first byte not yet loaded (everything before it is still to read). */
    private long nextBlockEnd;
    /** Index in buffer of the next byte to return, counting down; -1 when the buffer is used up. */
    private int bufferPos = -1;

    public BackwardsFileInputStream(File file) throws IOException {
        raf = new RandomAccessFile(file, "r");
        nextBlockEnd = raf.length();
    }

    private boolean fill() throws IOException {
        if (nextBlockEnd <= 0) {
            return false;
        }
        int size = (int) Math.min(BUFFER_SIZE, nextBlockEnd);
        long start = nextBlockEnd - size;
        raf.seek(start);
        raf.readFully(buffer, 0, size);
        nextBlockEnd = start;
        bufferPos = size - 1;
        return true;
    }

    @Override
    public int read() throws IOException {
        if (bufferPos < 0 && !fill()) {
            return -1;
        }
        return buffer[bufferPos--] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        int count = 0;
        while (count < len) {
            if (bufferPos < 0 && !fill()) {
                break;
            }
            b[off + count++] = buffer[bufferPos--];
        }
        return count == 0 ? -1 : count;
    }

    @Override
    public void close() throws IOException {
        raf.close();
    }
}
