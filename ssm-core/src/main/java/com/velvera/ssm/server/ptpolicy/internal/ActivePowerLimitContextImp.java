/*
 * Keeps one process-wide registry of active power limits, keyed by host key. getInstance lazily
 * creates the single instance. Every other method reads or changes the same HashMap. Adds replace
 * any earlier limit for the same key, and null items are ignored. getPowerLimits returns a copied
 * list, getHostKeys returns the map's own key view, and getInfo prints one line per entry.
 */
package com.velvera.ssm.server.ptpolicy.internal;

import com.velvera.ssm.server.ptpolicy.IActivePowerLimit;
import com.velvera.ssm.server.ptpolicy.IActivePowerLimitContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActivePowerLimitContextImp implements IActivePowerLimitContext
{
    /**
     * Holds at most one limit per host key; adding again for the same key replaces the earlier
     * limit.
     */
    private Map<String, IActivePowerLimit> mPTPolicyMap = new HashMap<String, IActivePowerLimit>();

    private static IActivePowerLimitContext context = null;

    private ActivePowerLimitContextImp()
    {

    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized IActivePowerLimitContext getInstance()
    {
        if (context == null)
        {
            context = new ActivePowerLimitContextImp();
        }

        return context;
    }


    @Override
    public void addPowerLimit(String aHostKey, IActivePowerLimit aItem)
    {
        // Ignoring null items keeps null values out of the map, which getInfo relies on when it
        // dereferences each entry.
        if (null == aItem)
        {
            return;
        }

        mPTPolicyMap.put(aHostKey, aItem);
    }

    @Override
    public void removePowerLimit(String aKey)
    {
        // A null key is ignored rather than passed to the map.
        if (null == aKey)
        {
            return;
        }

        mPTPolicyMap.remove(aKey);
    }
  
    @Override
    public IActivePowerLimit getPowerLimit(String aKey)
    {
    	if (null == aKey)
    	{
    		return null;
    	}
    	
    	return mPTPolicyMap.get(aKey);
    }
  
    @Override
    public List<IActivePowerLimit> getPowerLimits()
    {
        // Copies the values into a new list, so changes to the returned list do not affect the
        // registry.
        List<IActivePowerLimit> items = new ArrayList<>();
        items.addAll(mPTPolicyMap.values());
        return items;
    }

    @Override
    public void removeAllPowerLimits()
    {
        mPTPolicyMap.clear();
    }

    @Override
    public String getInfo()
    {
        StringBuilder sb = new StringBuilder();
        // Lines follow HashMap iteration order, not insertion order. Each has the form "key is
        // static_power_limit : limit applied by policyKey", and any entry that is not a
        // StaticPowerLimit is labelled custom_power_limit.
        Iterator<Map.Entry<String, IActivePowerLimit>> i = mPTPolicyMap.entrySet().iterator();

        Map.Entry<String, IActivePowerLimit> mapEntry = null;
        IActivePowerLimit entry = null;
        while (i.hasNext())
        {
            mapEntry = i.next();
            entry = mapEntry.getValue();
            sb.append(mapEntry.getKey());
            sb.append(" is ");
            sb.append(entry instanceof StaticPowerLimit ? "static_power_limit" : "custom_power_limit");
            sb.append(" : ");
            sb.append(entry.getNodePolicy().getPowerLimit());
            sb.append(" applied by ");
            sb.append(entry.getPolicyKey());
            sb.append("\n");
        }

        return sb.toString();
    }

	@Override
	public Set<String> getHostKeys()
	{
	    // Returns the map's live key view: removals through it change the registry, and later adds
	    // appear in it.
	    return mPTPolicyMap.keySet();
	}
}
