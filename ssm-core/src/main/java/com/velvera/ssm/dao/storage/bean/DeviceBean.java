/*
 * Serializable holder for one physical disk's enclosure, slot, serial number and SMART index. Its
 * getters and setters follow bean naming, so property tools can fill it by name. SAS2ModelImp
 * populates it through BeanUtils.setProperty, using keys derived from sas2ircu output lines and
 * converting the text to int for enclosure and slot.
 */
package com.velvera.ssm.dao.storage.bean;

import java.io.Serializable;

public class DeviceBean implements Serializable
{
    private static final long serialVersionUID = 1L;
    private int enclosure;
    private int slot;
    private String serialNo;
    private String smartIndex;
    
    public DeviceBean()
    {
    }
    
    public DeviceBean(int enclosure, int slot, String serialNo, String smartIndex)
    {
        super();
        this.enclosure = enclosure;
        this.slot = slot;
        this.serialNo = serialNo;
        this.smartIndex = smartIndex;
    }

    public int getEnclosure()
    {
        return enclosure;
    }
    public void setEnclosure(int enclosure)
    {
        this.enclosure = enclosure;
    }
    public int getSlot()
    {
        return slot;
    }
    public void setSlot(int slot)
    {
        this.slot = slot;
    }

    public String getSerialNo()
    {
        return serialNo;
    }

    public void setSerialNo(String serialNo)
    {
        this.serialNo = serialNo;
    }

    public String getSmartIndex()
    {
        return smartIndex;
    }

    public void setSmartIndex(String smartIndex)
    {
        this.smartIndex = smartIndex;
    }
    
    
}
