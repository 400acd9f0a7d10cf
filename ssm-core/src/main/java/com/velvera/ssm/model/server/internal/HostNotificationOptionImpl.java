/*
 * Parses a comma-separated host notification option string into a five-bit mask and answers each
 * per-state question by testing a single bit. The no-argument constructor and a null string both
 * keep all five bits set, with the text "d,u,r,f,s". The letter n anywhere in the list overrides
 * every other letter and yields mask 0, which is the only case in which isNone is true.
 */
package com.velvera.ssm.model.server.internal;

import com.velvera.ssm.model.server.IHostNotificationOption;

public class HostNotificationOptionImpl implements IHostNotificationOption {
    private static final long serialVersionUID = 1L;
    /**
     * Bits are 0x01 for f, 0x02 for s, 0x04 for r, 0x08 for d and 0x10 for u; 0x1f sets all five.
     */
    private byte mValue = 0x1f;
    private String mStrValue = "d,u,r,f,s";

    public HostNotificationOptionImpl() {
    }

    public HostNotificationOptionImpl(String aOption) {
        if (null == aOption){
            return;
        }
        
        mValue = 0;
        
        StringBuilder sb = new StringBuilder();
        boolean hasNone = false;
        
        // Now, start to parse the tokens
        String[] options = aOption.split(",");
        // Tokens are trimmed, and unrecognised ones, including the empty token from "" or ",,",
        // are skipped.
        for (String str : options) { 
            str = str.trim();
            if (str.equals("n")){
                sb.append("n").append(",");
                hasNone = true;
            }else if (str.equals("f")){
                sb.append("f").append(",");
                // Each bit is added only when it is not yet set, so a repeated letter cannot carry
                // into a neighbouring bit; "d,r,d" gives 0x0c, although the text keeps "d,r,d".
                if (!this.isFlapping()){
                    mValue += 0x01;
                }
            }else if (str.equals("s")){
                sb.append("s").append(",");
                if (!this.isScheduledDowntime()){
                    mValue += 0x02;
                }
            }else if (str.equals("r")){
                sb.append("r").append(",");
                if (!this.isUp()){
                    mValue += 0x04;
                }
            }else if (str.equals("d")){
                sb.append("d").append(",");
                if (!this.isDown()){
                    mValue += 0x08;
                }
            }else if (str.equals("u")){
                sb.append("u").append(",");
                if (!this.isUnreachable()){
                    mValue += 0x10;
                }
            }
        }
        
        if (hasNone){
            mValue = 0;
            mStrValue = "n";
        }else{
            // When nothing was recognised, e.g. "x" or "", the full default mask and text are used
            // instead of an empty mask.
            if (0 == mValue){
                mValue = 0x1f;
                mStrValue = "d,u,r,f,s";
            }else{
                if (sb.toString().endsWith(",")){
                    mStrValue = sb.substring(0, sb.length() - 1);
                }else{
                    mStrValue = sb.toString();
                }
            }
        }
    }

    @Override
    public boolean isDown() {
        return 0x08 == (mValue & 0x08);
    }

    @Override
    public boolean isFlapping() {
        return 0x1 == (mValue & 0x01);
    }

    @Override
    public boolean isNone() {
        return 0 == mValue;
    }

    @Override
    public boolean isScheduledDowntime() {
        return 0x2 == (mValue & 0x2);
    }

    @Override
    public boolean isUnreachable() {
        return 0x10 == (mValue & 0x10);
    }

    @Override
    public boolean isUp() {
        return 0x4 == (mValue & 0x4);
    }

    @Override
    public String toString() {
        return mStrValue;
    }

    @Override
    public String getStringValue() {
        return this.toString();
    }
}
