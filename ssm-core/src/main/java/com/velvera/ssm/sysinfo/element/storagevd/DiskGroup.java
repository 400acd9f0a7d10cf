package com.velvera.ssm.sysinfo.element.storagevd;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One disk group of a RAID adapter: the virtual drives built on it and its arrays (array id to span
 * value), as read from the adapter tool output.
 */
public class DiskGroup
{
    private final int mAdapterId;
    private final int mDiskGroupId;
    private final List<String> mVDs = new ArrayList<String>();
    private final Map<String, String> mArrayIds = new LinkedHashMap<String, String>();

    public DiskGroup(int aAdapterId, int aDiskGroupId)
    {
        mAdapterId = aAdapterId;
        mDiskGroupId = aDiskGroupId;
    }

    public int getAdapterId()
    {
        return mAdapterId;
    }

    public int getDiskGroupId()
    {
        return mDiskGroupId;
    }

    /**
     * The target ids of the virtual drives of this group; the live list.
     */
    public List<String> getVDs()
    {
        return mVDs;
    }

    public void addVG(String aTargetId)
    {
        mVDs.add(aTargetId);
    }

    /**
     * Array id to span value; the live map.
     */
    public Map<String, String> getArrayIds()
    {
        return mArrayIds;
    }

    public void addArrayId(String aArrayId, String aSpan)
    {
        mArrayIds.put(aArrayId, aSpan);
    }

    @Override
    public String toString()
    {
        return "DiskGroup [adapter=" + mAdapterId + ", id=" + mDiskGroupId + ", VDs=" + mVDs + ", arrays=" + mArrayIds + "]";
    }
}
