/*
 * Holds the integer policy ids used on the BMC: -1 for NULL, 8 for SSM and 0 for OUT_OF_RANGE. The
 * helpers test a raw id against those values.
 */
package com.velvera.ssm.server.ptpolicy.enums;

/**
 * The enum is used to emulate policy id on NM BMC.<br>
 *
 */
public enum PolicyIdEnum
{
    NULL(-1), SSM(8), OUT_OF_RANGE(0);

    private int mId;

    PolicyIdEnum(int aCode)
    {
        mId = aCode;
    }

    public int getId()
    {
        return mId;
    }

    /**
     * Never returns null: an unknown id such as 5 falls back to OUT_OF_RANGE, and 0 maps to
     * OUT_OF_RANGE through its own id.
     */
    public static PolicyIdEnum valueOf(int value)
    {
        PolicyIdEnum[] values = PolicyIdEnum.values();
        PolicyIdEnum result = OUT_OF_RANGE;

        for (PolicyIdEnum e : values)
        {
            if (e.getId() == value)
            {
                result = e;
                break;
            }
        }
        return result;
    }

    public static boolean isActive(int aPolicyId)
    {
    	if ( aPolicyId == PolicyIdEnum.SSM.getId())
    	{
        	return true;
    	}

    	return false;
    }

    public static boolean isNULL(int aPolicyId)
    {
    	if ( aPolicyId == PolicyIdEnum.NULL.getId())
    	{
        	return true;
    	}

    	return false;
    }
}
