/*
 * Abstract base for device trigger beans: it adds a device ID, oid and host name to
 * AbstractTriggerBean and fixes an ItemType when the subclass is constructed.
 */
package com.velvera.ssm.callhome.dao.vo;

import com.velvera.ssm.callhome.core.ItemType;

public abstract class DeviceTriggerBean extends AbstractTriggerBean
{
    private static final long serialVersionUID = 1L;
    /**
     * Protected so subclasses can assign it directly instead of calling setDeviceId.
     */
    protected Integer deviceId;
    private Integer oid;
    private String hostName;
    private ItemType itemType;
    
    /**
     * itemType has no setter, so each subclass constructor decides it once.
     */
    protected DeviceTriggerBean(ItemType itemType)
    {
        this.itemType = itemType;
    }
    
    public Integer getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(Integer aDeviceId)
    {
        deviceId = aDeviceId;
    }

    public Integer getOid()
    {
        return oid;
    }

    public void setOid(Integer aOid)
    {
        oid = aOid;
    }

    public String getHostName()
    {
        return hostName;
    }

    public void setHostName(String aHostName)
    {
        hostName = aHostName;
    }
    
    public ItemType getItemType()
    {
        return itemType;
    }
}
