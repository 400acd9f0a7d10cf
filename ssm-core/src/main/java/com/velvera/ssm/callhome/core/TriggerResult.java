/*
 * Holds one trigger level's outcome for a host: every matched problem item, the subset that is new
 * or worse, and the recovered items. The handlers in this package fill it through the
 * package-private add methods, and isTriggered decides whether it counts. The getters return the
 * live lists, so a caller that modifies them changes the result itself.
 */
package com.velvera.ssm.callhome.core;

import com.velvera.ssm.callhome.dao.vo.ITrigger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TriggerResult
{
    /**
     * Boxed, so it can be null.
     */
    private Integer hostOid;
    private int level;
    private List<DeviceStatus.Item> problemItems = new ArrayList<>();
    private List<DeviceStatus.Item> newProblemItems = new ArrayList<>();//problem items not triggered before, or worse than before
    private List<DeviceStatus.Item> recoverItems = new ArrayList<>();

    public TriggerResult(int aLevel, Integer aHostOid)
    {
        level = aLevel;
        hostOid = aHostOid;
    }

    public int getLevel()
    {
        return level;
    }
    
    public Integer getHostOid()
    {
        return hostOid;
    }

    public List<DeviceStatus.Item> getNewProblemItems()
    {
        return newProblemItems;
    }

    public List<DeviceStatus.Item> getRecoverItems()
    {
        return recoverItems;
    }
    public List<DeviceStatus.Item> getProblemItems()
    {
        return problemItems;
    }
    TriggerResult addNewProblemItems(final List<DeviceStatus.Item> aItems)
    {
        // Appends without removing duplicates.
        newProblemItems.addAll(aItems);
        return this;
    }
    TriggerResult addNewProblemItems(final DeviceStatus.Item... aItems)
    {
        // The varargs form wraps the array with Arrays.asList and reuses the list overload.
        return addNewProblemItems(Arrays.asList(aItems));
    }
    TriggerResult addProblemItems(final List<DeviceStatus.Item> aItems)
    {
        problemItems.addAll(aItems);
        return this;
    }
    TriggerResult addProblemItems(final DeviceStatus.Item... aItems)
    {
        return addProblemItems(Arrays.asList(aItems));
    }
    TriggerResult addRecoverItems(List<DeviceStatus.Item> aItems)
    {
        recoverItems.addAll(aItems);
        return this;
    }
    TriggerResult addRecoverItems(DeviceStatus.Item... aItems)
    {
        return addRecoverItems(Arrays.asList(aItems));
    }

    public boolean isTriggered()
    {
        // For example, 0 recover items and 2 problem items with none new gives false, because
        // existing problems alone do not trigger.
        return (recoverItems.size() + newProblemItems.size()) > 0;
    }
    
    /**
     * Collects items matched by a trigger at the given level and ignores triggers at other levels.
     * An item matched by two such triggers is added twice, and empty inputs give an empty list.
     */
    static public List<DeviceStatus.Item> filter(List<DeviceStatus.Item> aItems, List<ITrigger> aTriggers, int aLevel)
    {
        List<DeviceStatus.Item> list = new ArrayList<>();
        for (DeviceStatus.Item item : aItems)
        {
            for (ITrigger trigger : aTriggers)
            {
                if (trigger.getLevel() == aLevel && trigger.match(item))
                {
                    list.add(item);
                }
            }
        }
        return list;
    }
    public TriggerResult removeProblemItem(DeviceStatus.Item item)
    {
        // List.remove deletes only the first element equal to the item.
        problemItems.remove(item);
        // Also removes the item from newProblemItems, so that list stays within problemItems.
        newProblemItems.remove(item);
        return this;
    }
    
    public TriggerResult removeRecoverItem(DeviceStatus.Item item)
    {
        recoverItems.remove(item);
        return this;
    }

    @Override
    public String toString()
    {
        // Prints list sizes rather than the items, followed by the identity hash in hex, since
        // this class does not override hashCode.
        return String.format("TriggerResult(%s)[p:%s, n:%s, r:%s]@%s",
                             level,
                             problemItems.size(),
                             newProblemItems.size(),
                             recoverItems.size(),
                             Integer.toHexString(this.hashCode()));
    }
}
