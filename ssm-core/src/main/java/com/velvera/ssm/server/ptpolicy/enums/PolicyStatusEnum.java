/*
 * Lists the maintenance statuses of a power policy with ids from -1 to 4. Each carries a message
 * ending such as "is maintained.", which needs a subject placed before it. valueOf(int) finds a
 * status by id and returns null for unknown ids.
 */
package com.velvera.ssm.server.ptpolicy.enums;

/**
 * These status are used to record
 * maintenance status of power policy.
 *
 */
public enum PolicyStatusEnum
{
    MAINTAINED(-1, "is maintained."),
    WAIT_FOR_ADD(0, "is waiting for adding."),
    WAIT_FOR_UPDATE(1, "is waiting for update."),
    WAIT_FOR_DELETE(2, "is waiting for deletion."),
    CLEARED(3, "has been cleared."),
    RECOVERED(4, "has been recovered.");
    
    
    private int mId;
    private String mMessage;

    PolicyStatusEnum(int aCode, String aMessage)
    {
        mId = aCode;
        mMessage = aMessage;
    }

    public int getId()
    {
        return mId;
    }

    public String getMessage()
    {
        return mMessage;
    }

    /**
     * For example, -1 gives MAINTAINED, 3 gives CLEARED and 5 gives null.
     */
    public static PolicyStatusEnum valueOf(int value)
    {
        PolicyStatusEnum[] values = PolicyStatusEnum.values();
        PolicyStatusEnum result = null;

        for (PolicyStatusEnum e : values)
        {
            if (e.getId() == value)
            {
                result = e;
                break;
            }
        }
        return result;
    }
}
