/*
 * Holds a checkbox state for a column that stores 1 or 0, reading it from that text and writing it
 * back the same way.
 */
package com.velvera.ssm.web.model;

import java.io.Serializable;

/**
 * 對應DB欄位是int(1 = True, 0 = False)
 * 含有CheckBox且 0 = False
 */
public class IntBooleanBean implements Serializable
{
    private static final long serialVersionUID = 1L;

    private boolean mIsChecked;

    public IntBooleanBean(boolean check)
    {
        this.mIsChecked = check;
    }

    public IntBooleanBean(String value)
    {
        // Only the exact text "1" checks the box; null, "0", "true" and " 1" all leave it
        // unchecked.
        if(value != null && value.equals("1"))
        {
            mIsChecked = true;
        }
        else
        {
            mIsChecked = false;
        }
    }

    public boolean isChecked()
    {
        return mIsChecked;
    }

    public void setChecked(boolean aIsChecked)
    {
        mIsChecked = aIsChecked;
    }

    @Override
    public String toString()
    {
        // Writes "1" or "0", which the String constructor reads back to the same state.
        return mIsChecked ? "1" : "0";
    }
}
