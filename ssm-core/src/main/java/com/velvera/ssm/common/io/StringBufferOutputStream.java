/*
 * OutputStream that decodes written bytes as UTF-8 and appends the text to a StringBuffer supplied
 * by the caller, so toString and clear act on that shared buffer.
 */
package com.velvera.ssm.common.io;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

public class StringBufferOutputStream extends OutputStream
{
    private StringBuffer mStringBuffer;
    // Bytes are decoded as UTF-8, the encoding its writers use, whatever the platform default.
    private final CharsetDecoder mDecoder = StandardCharsets.UTF_8.newDecoder()
            .onMalformedInput(CodingErrorAction.REPLACE)
            .onUnmappableCharacter(CodingErrorAction.REPLACE);
    private final ByteBuffer mPendingBytes = ByteBuffer.allocate(16);
    private final CharBuffer mDecodedChars = CharBuffer.allocate(16);

    public StringBufferOutputStream(StringBuffer stringBuffer)
    {
        super();
        mStringBuffer = stringBuffer;
    }

    /**
     * A multi-byte character split across writes stays in mPendingBytes until it is complete;
     * compact keeps those bytes for the next call. Example: é arrives as 0xC3 then 0xA9; the first
     * write appends nothing and the second appends é.
     */
    @Override
    public void write(int b) throws IOException
    {
        mPendingBytes.put((byte)b);
        mPendingBytes.flip();
        mDecoder.decode(mPendingBytes, mDecodedChars, false);
        mPendingBytes.compact();
        mDecodedChars.flip();
        mStringBuffer.append(mDecodedChars);
        mDecodedChars.clear();
    }

    @Override
    public String toString()
    {
        return mStringBuffer.toString();
    }
    
    public void clear()
    {
        mStringBuffer.delete(0, mStringBuffer.length());
    }

}
