/*
 * Carries one memory module's properties as twenty independent String fields, each reached only
 * through its own getter and setter, with no conversion, validation or logic linking one field to
 * another, so a getter returns exactly the reference its setter last received.
 */
package com.velvera.ssm.sysinfo.element.physicalmemory.impl;

import com.velvera.ssm.sysinfo.core.IElement;

/**
 * Plain holder for one memory module.
 * The properties follow the display names of PhysicalMemoryEnum (GenericModelCreator fills them by those names);
 * every field stays null until its setter is called.
 */
public class PhysicalMemory implements IElement
{
    /**
     * Nothing here keeps the tag unique, and since equals is not overridden, two holders with the
     * same values still compare unequal.
     */
    private String tag;
    private String description;
    private String bankLabel;
    private String bankLocator;
    private String deviceLocator;
    /**
     * Locator is stored apart from deviceLocator, and setting one never changes the other, so a
     * caller that fills only one leaves the other null.
     */
    private String locator;
    private String positionInRow;
    private String model;
    private String manufacturer;
    private String partNumber;
    /**
     * Capacity and size are also separate, and no unit is imposed, so whatever text the setter
     * receives, such as a byte count or a value with a unit suffix, is what the getter returns.
     */
    private String capacity;
    private String size;
    /**
     * Widths are text too; in DmiPhysicalMemoryInfo rows the width columns hold only the number,
     * such as "64" for "64 bits", or an empty string when the width is unknown.
     */
    private String dataWidth;
    private String totalWidth;
    private String serialNumber;
    /**
     * No date parsing is done, so an empty or malformed value is stored as given.
     */
    private String manufacturingDate;
    private String speed;
    /**
     * State and health are free text, and no set of allowed values is checked.
     */
    private String state;
    private String health;
    private String memoryType;

    public String getTag()
    {
        return tag;
    }

    /**
     * Each setter accepts null, which puts the field back into its unset state.
     */
    public void setTag(String tag)
    {
        this.tag = tag;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getBankLabel()
    {
        return bankLabel;
    }

    public void setBankLabel(String bankLabel)
    {
        this.bankLabel = bankLabel;
    }

    public String getBankLocator()
    {
        return bankLocator;
    }

    public void setBankLocator(String bankLocator)
    {
        this.bankLocator = bankLocator;
    }

    public String getDeviceLocator()
    {
        return deviceLocator;
    }

    public void setDeviceLocator(String deviceLocator)
    {
        this.deviceLocator = deviceLocator;
    }

    public String getLocator()
    {
        return locator;
    }

    public void setLocator(String locator)
    {
        this.locator = locator;
    }

    public String getPositionInRow()
    {
        return positionInRow;
    }

    public void setPositionInRow(String positionInRow)
    {
        this.positionInRow = positionInRow;
    }

    public String getModel()
    {
        return model;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    public String getManufacturer()
    {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer)
    {
        this.manufacturer = manufacturer;
    }

    public String getPartNumber()
    {
        return partNumber;
    }

    public void setPartNumber(String partNumber)
    {
        this.partNumber = partNumber;
    }

    public String getCapacity()
    {
        return capacity;
    }

    public void setCapacity(String capacity)
    {
        this.capacity = capacity;
    }

    public String getSize()
    {
        return size;
    }

    public void setSize(String size)
    {
        this.size = size;
    }

    public String getDataWidth()
    {
        return dataWidth;
    }

    public void setDataWidth(String dataWidth)
    {
        this.dataWidth = dataWidth;
    }

    public String getTotalWidth()
    {
        return totalWidth;
    }

    public void setTotalWidth(String totalWidth)
    {
        this.totalWidth = totalWidth;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    public String getManufacturingDate()
    {
        return manufacturingDate;
    }

    public void setManufacturingDate(String manufacturingDate)
    {
        this.manufacturingDate = manufacturingDate;
    }

    public String getSpeed()
    {
        return speed;
    }

    public void setSpeed(String speed)
    {
        this.speed = speed;
    }

    public String getState()
    {
        return state;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public String getHealth()
    {
        return health;
    }

    public void setHealth(String health)
    {
        this.health = health;
    }

    public String getMemoryType()
    {
        return memoryType;
    }

    public void setMemoryType(String memoryType)
    {
        this.memoryType = memoryType;
    }
}
