/*
 * Lists policy operations, each with a name equal to its constant name and an integer code from 0
 * to 4; valueOf(int) finds an operation by its code.
 */
package com.velvera.ssm.server.ptpolicy.enums;

public enum PolicyOpEnum
{
    ADD("ADD", 0), UPDATE("UPDATE", 1), DELETE("DELETE", 2), ENABLE(
            "ENABLE", 3), DISABLE("DISABLE", 4);

    private String mName = null;
    private int mCode;

    PolicyOpEnum(String aName, int aCode)
    {
        mName = aName;
        mCode = aCode;
    }

    public int getValue()
    {
        return mCode;
    }

    public String getName()
    {
        return this.mName;
    }

    /**
     * Returns null for codes outside 0 to 4. For example, 2 gives DELETE, while 5 or -1 gives
     * null.
     */
    public static PolicyOpEnum valueOf(int value)
    {
        PolicyOpEnum[] values = PolicyOpEnum.values();
        PolicyOpEnum result = null;

        for (PolicyOpEnum e : values)
        {
            if (e.getValue() == value)
            {
                result = e;
                break;
            }
        }
        return result;
    }
}
