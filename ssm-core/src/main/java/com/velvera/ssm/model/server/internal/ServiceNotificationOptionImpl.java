/*
 * Holds six service notification flags as bits of one byte, together with their comma-separated
 * text form. The parsing constructor maps the letters f, s, r, w, c and u to bits 0x01 through
 * 0x20, treats "n" as an override, and rebuilds the text from the tokens it recognises. Each is*
 * method tests one bit. The no-argument constructor and a null argument both keep all six flags
 * set.
 */
package com.velvera.ssm.model.server.internal;

import com.velvera.ssm.model.server.IServiceNotificationOption;

/**
 * Implementation of Service Notification Options (like "w,u,c,r,f,s").
 */
public class ServiceNotificationOptionImpl implements IServiceNotificationOption
{
    private static final long serialVersionUID = 1L;

    private byte mValue = 0x3f;
    private String mStrValue = "w,u,c,r,f,s";

    public ServiceNotificationOptionImpl ()
    {
    }

    /**
     * Construct a new instance and parse the data
     */
    public ServiceNotificationOptionImpl (String aOption)
    {
        if (null == aOption)
        {
            return;
        }

        // Initial states
        mValue = 0;
        StringBuilder sb = new StringBuilder();
        boolean hasNone = false;

        // Parse option
        String []options = aOption.split(",");
        for (String str : options)
        {
            str = str.trim();
            if (str.equals("n"))
            {
                sb.append("n").append(",");
                hasNone = true;
            }
            else if (str.equals("f"))
            {
                sb.append("f").append(",");
                // Each flag test reads the bits gathered so far, so a repeated letter adds its bit
                // only once; for "w,w" the value is 8, while the text still becomes "w,w".
                mValue += (isFlapping()) ? 0 : 1;
            }
            else if (str.equals("s"))
            {
                sb.append("s").append(",");
                mValue += (isScheduledDowntime()) ? 0 : 2;
            }
            else if (str.equals("r"))
            {
                sb.append("r").append(",");
                mValue += (isOk()) ? 0 : 4;
            }
            else if (str.equals("w"))
            {
                sb.append("w").append(",");
                mValue += (isWarning()) ? 0 : 8;
            }
            else if (str.equals("c"))
            {
                sb.append("c").append(",");
                mValue += (isCritical()) ? 0 : 16;
            }
            else if (str.equals("u"))
            {
                sb.append("u").append(",");
                mValue += (isUnknown()) ? 0 : 32;
            }
        }

        // Generate the strings
        if (hasNone)
        {
            mValue = 0;
            mStrValue = "n";
        }
        else if (0 == mValue)
        {
            mValue = 0x3f;
            mStrValue = "w,u,c,r,f,s";
        }
        else if (sb.toString().endsWith(","))
        {
            mStrValue = sb.substring(0, sb.length() - 1);
        }
        else
        {
            mStrValue = sb.toString();
        }
    }

    @Override
    public boolean isCritical ()
    {
        // Each test masks a single bit; for value 24 only isWarning and isCritical return true.
        return 0x10 == (mValue & 0x10);
    }

    @Override
    public boolean isFlapping ()
    {
        return 1 == (mValue & 0x01);
    }

    @Override
    public boolean isNone ()
    {
        return 0 == mValue;
    }

    @Override
    public boolean isOk ()
    {
        return 4 == (mValue & 0x04);
    }

    @Override
    public boolean isScheduledDowntime ()
    {
        return 2 == (mValue & 0x02);
    }

    @Override
    public boolean isUnknown ()
    {
        return 0x20 == (mValue & 0x020);
    }

    @Override
    public boolean isWarning ()
    {
        return 0x08 == (mValue & 0x08);
    }

    @Override
    public String toString ()
    {
        return mStrValue;
    }

    @Override
    public String getStringValue ()
    {
        return toString();
    }
}
