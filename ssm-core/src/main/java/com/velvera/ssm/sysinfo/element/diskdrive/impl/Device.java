package com.velvera.ssm.sysinfo.element.diskdrive.impl;

/**
 * One disk as the SMART tool reports it: its device name, model, serial number and capacity.
 */
public class Device
{
    private String name;
    private String model;
    private String serialNumber;
    private String capacity;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getModel()
    {
        return model;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    /**
     * The capacity as the SMART tool helper converted it.
     */
    public String getCapacity()
    {
        return capacity;
    }

    public void setCapacity(String capacity)
    {
        this.capacity = capacity;
    }

    @Override
    public String toString()
    {
        return "Device [name=" + name + ", model=" + model + ", serialNumber=" + serialNumber + ", capacity=" + capacity + "]";
    }
}
