/*
 * Holds one logical disk's values as strings, with one getter and setter pair per field; each
 * setter stores the given value as is, with no conversion, validation or default, so a getter
 * returns exactly what was last set, null included.
 */
package com.velvera.ssm.sysinfo.element.logicaldisk.impl;

import com.velvera.ssm.sysinfo.core.IElement;

/**
 * Plain holder for one logical disk.
 * The properties follow the display names of LogicalDiskEnum (GenericModelCreator fills them by those names);
 * every field stays null until its setter is called.
 */
public class LogicalDisk implements IElement
{
    /**
     * Each setter writes only its own field, and setting a field again simply replaces the earlier
     * value.
     */
    private String name;
    private String volumeName;
    private String volumeSerialNumber;
    private String description;
    private String fileSystem;
    /**
     * Size and free space are kept as text, so any unit or number format comes through unchanged
     * and nothing here compares or converts them.
     */
    private String size;
    private String freeSpace;
    /**
     * Compressed and supportsFileBasedCompression are strings rather than booleans, holding
     * whatever text was set.
     */
    private String compressed;
    private String supportsFileBasedCompression;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getVolumeName()
    {
        return volumeName;
    }

    public void setVolumeName(String volumeName)
    {
        this.volumeName = volumeName;
    }

    public String getVolumeSerialNumber()
    {
        return volumeSerialNumber;
    }

    public void setVolumeSerialNumber(String volumeSerialNumber)
    {
        this.volumeSerialNumber = volumeSerialNumber;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getFileSystem()
    {
        return fileSystem;
    }

    public void setFileSystem(String fileSystem)
    {
        this.fileSystem = fileSystem;
    }

    public String getSize()
    {
        return size;
    }

    public void setSize(String size)
    {
        this.size = size;
    }

    public String getFreeSpace()
    {
        return freeSpace;
    }

    public void setFreeSpace(String freeSpace)
    {
        this.freeSpace = freeSpace;
    }

    public String getCompressed()
    {
        return compressed;
    }

    public void setCompressed(String compressed)
    {
        this.compressed = compressed;
    }

    public String getSupportsFileBasedCompression()
    {
        return supportsFileBasedCompression;
    }

    public void setSupportsFileBasedCompression(String supportsFileBasedCompression)
    {
        this.supportsFileBasedCompression = supportsFileBasedCompression;
    }
}
