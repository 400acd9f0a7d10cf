package com.velvera.ssm.common.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Skips a Unicode byte order mark at the start of the stream and tells the encoding it names
 * (UTF-8, UTF-16BE/LE, UTF-32BE/LE). Without a mark the given default encoding is reported.
 */
public class UnicodeInputStream extends InputStream {

    private static final int BOM_SIZE = 4;

    private final PushbackInputStream internalIn;
    private final String defaultEnc;
    private String encoding;
    private boolean isInited = false;

    public UnicodeInputStream(InputStream in, String defaultEnc) {
        this.internalIn = new PushbackInputStream(in, BOM_SIZE);
        this.defaultEnc = defaultEnc;
    }

    public String getDefaultEncoding() {
        return defaultEnc;
    }

    /**
     * Reads the byte order mark if not done yet.
     *
     * @return the encoding named by the mark, or the default encoding when there is none (also
     *         when the mark cannot be read)
     */
    public String getEncoding() {
        if (!isInited) {
            try {
                init();
            } catch (IOException e) {
                return defaultEnc;
            }
        }
        return encoding;
    }

    /**
     * Reads up to four bytes, keeps the encoding named by a byte order mark and pushes back the
     * bytes that are not part of the mark.
     */
    protected void init() throws IOException {
        if (isInited) {
            return;
        }
        byte[] bom = new byte[BOM_SIZE];
        int n = 0;
        int r;
        while (n < BOM_SIZE && (r = internalIn.read(bom, n, BOM_SIZE - n)) > 0) {
            n += r;
        }
        int unread;
        if (n >= 4 && bom[0] == (byte) 0x00 && bom[1] == (byte) 0x00 && bom[2] == (byte) 0xFE && bom[3] == (byte) 0xFF) {
            encoding = "UTF-32BE";
            unread = n - 4;
        } else if (n >= 4 && bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE && bom[2] == (byte) 0x00 && bom[3] == (byte) 0x00) {
            encoding = "UTF-32LE";
            unread = n - 4;
        } else if (n >= 3 && bom[0] == (byte) 0xEF && bom[1] == (byte) 0xBB && bom[2] == (byte) 0xBF) {
            encoding = "UTF-8";
            unread = n - 3;
        } else if (n >= 2 && bom[0] == (byte) 0xFE && bom[1] == (byte) 0xFF) {
            encoding = "UTF-16BE";
            unread = n - 2;
        } else if (n >= 2 && bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE) {
            encoding = "UTF-16LE";
            unread = n - 2;
        } else {
            encoding = defaultEnc;
            unread = n;
        }
        if (unread > 0) {
            internalIn.unread(bom, n - unread, unread);
        }
        isInited = true;
    }

    @Override
    public int read() throws IOException {
        init();
        return internalIn.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        init();
        return internalIn.read(b, off, len);
    }

    @Override
    public int available() throws IOException {
        init();
        return internalIn.available();
    }

    @Override
    public void close() throws IOException {
        isInited = true;
        internalIn.close();
    }
}
