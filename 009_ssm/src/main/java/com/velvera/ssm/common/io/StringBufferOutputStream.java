package com.velvera.ssm.common.io;

import java.io.IOException;
import java.io.OutputStream;

public class StringBufferOutputStream extends OutputStream
{
    private StringBuffer mStringBuffer;

    public StringBufferOutputStream(StringBuffer stringBuffer)
    {
        super();
        mStringBuffer = stringBuffer;
    }

    @Override
    public void write(int b) throws IOException
    {
        mStringBuffer.append((char)b);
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
