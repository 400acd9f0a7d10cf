/*
 * Pairs a checked flag with a number and converts the pair to and from a single string.
 */
package com.velvera.ssm.web.model;

import java.io.Serializable;

public class CheckNumberBean implements Serializable
{
    private static final long serialVersionUID = 1L;

    private boolean mIsChecked;
    private int mNum;

    public CheckNumberBean(boolean check, int num)
    {
        this.mIsChecked = check;
        this.mNum = num;
    }

    public int getNum()
    {
        return mNum;
    }

    public void setNum(int num)
    {
        this.mNum = num;
    }

    public boolean isChecked()
    {
        return mIsChecked;
    }

    public void setChecked(boolean aIsChecked)
    {
        mIsChecked = aIsChecked;
    }

    // "-1" means unchecked, any other value is the number
    public static CheckNumberBean valueOf(String str)
    {
        // Null gives an unchecked bean holding 0.
        if (str == null)
        {
            return new CheckNumberBean(false, 0);
        }

        // Any string other than "-1" is parsed as a number, so "7" gives checked 7 and "abc"
        // throws NumberFormatException.
        boolean isCheck = !str.equals(String.valueOf(-1));

        return new CheckNumberBean(isCheck, isCheck ? Integer.parseInt(str): 0);
    }

    @Override
    public String toString()
    {
        String result;

        // A checked bean holding -1 also writes "-1", so valueOf reads it back as unchecked.
        if (!mIsChecked)
        {
            result = "-1";
        }
        else
        {
            result = String.valueOf(mNum);
        }

        return result;
    }
}
