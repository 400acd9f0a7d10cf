/*
 * Defines the logical memory attributes. Each one pairs a display label with a numeric index. A
 * compact name is built from the label by dropping any parenthesized unit and all spaces.
 */
package com.velvera.ssm.sysinfo.element.logicalmemory;

import com.velvera.ssm.sysinfo.core.IAttribute;

public enum LogicalMemoryEnum
    implements IAttribute
{
    TOTAL_PH("Total Physical Memory (KBs)", 1),
    TOTAL_VM("Total Virtual Memory (KBs)", 3),
    AVAILABLE_VM("Available Virtual Memory (KBs)", 5),
    TOTAL_PAGE_FILE("Total Page File Space (KBs)", 7),
	FREE_PM("Available Physical Memory (KBs)", 9),
	/**
	 * These four reuse the indices 1, 3, 5 and 7 of the first four constants, so getIndex alone
	 * does not tell, for example, TOTAL_VISIBLE from TOTAL_PH.
	 */
	TOTAL_VISIBLE("Total Visible Memory Size", 1),
	TOTAL_VM_SIZE("Total Virtual Memory Size", 3),
	FREE_VM("Free Virtual Memory", 5),
	SIZE_IN_PAGE("Size Stored In Paging Files", 7);

    private final String mDisplayName;
    private final int    mIndex;

    LogicalMemoryEnum( String aDisplayName,
                       int aIndex )
    {
        mDisplayName = aDisplayName;
        mIndex = aIndex;
    }

    @Override
    public String getDisplayName()
    {
        return mDisplayName;
    }

    @Override
    public int getIndex()
    {
        return mIndex;
    }

    @Override
    public String getName()
    {
        // Example: "Total Physical Memory (KBs)" is cut at "(" and yields "TotalPhysicalMemory",
        // while "Free Virtual Memory" has no parenthesis and yields "FreeVirtualMemory".
        if (-1 != this.getDisplayName().indexOf("(")) {
            return this.filterUnitInName();
        }

        return this.getDisplayName().replace(" ",  "").trim();
    }

    private String filterUnitInName()
    {
        return this.getDisplayName().substring(0, this.getDisplayName().indexOf("(")).replace(" ",  "").trim();
    }
}
