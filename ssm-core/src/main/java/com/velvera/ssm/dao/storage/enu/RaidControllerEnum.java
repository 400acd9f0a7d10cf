/*
 * Names the two disk controller kinds, SAS (0) and ATA (1), with lookups by integer and by exact
 * name that return null when nothing matches.
 */
package com.velvera.ssm.dao.storage.enu;

/**
 * RAID controller enum
 */
public enum RaidControllerEnum
{
    SAS("SAS", 0), ATA("ATA", 1);
    
    private final String mShortname;
    private final int mValue;
    
    private RaidControllerEnum(String shortname, int value)
    {
        this.mShortname = shortname;
        this.mValue = value;
    }
    
    public int getValue()
    {
        return this.mValue;
    }
    
    public String getName()
    {
        return this.mShortname;
    }
    
    /**
     * Unlike the built-in valueOf(String), this overload returns null instead of throwing for
     * unknown input; for example, valueOf(2) is null.
     */
    public static RaidControllerEnum valueOf(int value)
    {
        for (RaidControllerEnum status : RaidControllerEnum.values())
        {
            if (status.getValue() == value)
                return status;
        }
        
        return null;
    }
    
    /**
     * Matching is case-sensitive ("sas" gives null), and null input returns null because
     * equals(null) is false.
     */
    public static RaidControllerEnum parseString(String sRaidControllerEnum)
    {
        RaidControllerEnum result = null;
        RaidControllerEnum[] raidControllers = RaidControllerEnum.values();
        
        for (RaidControllerEnum status : raidControllers)
        {
            if (status.getName().equals(sRaidControllerEnum))
            {
                result = status;
                break;
            }
        }
        
        return result;
    }
}
