/*
 * Holds one processor's properties as plain strings, each written and read only through its own
 * setter and getter, with no checks or conversion, so clock speeds, counts and the id stay text
 * exactly as given. The one derived answer, isHaswellServer, reads only version and name, so its
 * result follows whatever was last set on those two fields.
 */
package com.velvera.ssm.sysinfo.element.processor.impl;

import com.velvera.ssm.sysinfo.core.IElement;

/**
 * Plain holder for one processor.
 * The properties follow the display names of ProcessorEnum (GenericModelCreator fills them by those names);
 * every field stays null until its setter is called.
 */
public class Processor implements IElement
{
    /**
     * The fallback text for isHaswellServer when version is null or empty.
     */
    private String name;
    private String description;
    private String socketDesignation;
    /**
     * Checked first by isHaswellServer; any non-empty value, even one with no model string in it,
     * stops name from being tried.
     */
    private String version;
    private String revision;
    /**
     * Stored as given; this class does not parse or normalize the id.
     */
    private String processorId;
    private String manufacturer;
    private String currentClockSpeed;
    private String maxClockSpeed;
    private String addressWidth;
    private String dataWidth;
    private String l2CacheSize;
    private String loadPercentage;
    private String coreCount;
    private String coreEnabled;
    private String threadCount;
    private String state;
    private String health;
    /**
     * Neither of the two Intel On Demand fields is read by any logic in this class.
     */
    private String intelOnDemandSupported;
    private String intelOnDemandLicenses;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getSocketDesignation()
    {
        return socketDesignation;
    }

    public void setSocketDesignation(String socketDesignation)
    {
        this.socketDesignation = socketDesignation;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getRevision()
    {
        return revision;
    }

    public void setRevision(String revision)
    {
        this.revision = revision;
    }

    public String getProcessorId()
    {
        return processorId;
    }

    public void setProcessorId(String processorId)
    {
        this.processorId = processorId;
    }

    public String getManufacturer()
    {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer)
    {
        this.manufacturer = manufacturer;
    }

    public String getCurrentClockSpeed()
    {
        return currentClockSpeed;
    }

    public void setCurrentClockSpeed(String currentClockSpeed)
    {
        this.currentClockSpeed = currentClockSpeed;
    }

    public String getMaxClockSpeed()
    {
        return maxClockSpeed;
    }

    public void setMaxClockSpeed(String maxClockSpeed)
    {
        this.maxClockSpeed = maxClockSpeed;
    }

    public String getAddressWidth()
    {
        return addressWidth;
    }

    public void setAddressWidth(String addressWidth)
    {
        this.addressWidth = addressWidth;
    }

    public String getDataWidth()
    {
        return dataWidth;
    }

    public void setDataWidth(String dataWidth)
    {
        this.dataWidth = dataWidth;
    }

    public String getL2CacheSize()
    {
        return l2CacheSize;
    }

    public void setL2CacheSize(String l2CacheSize)
    {
        this.l2CacheSize = l2CacheSize;
    }

    public String getLoadPercentage()
    {
        return loadPercentage;
    }

    public void setLoadPercentage(String loadPercentage)
    {
        this.loadPercentage = loadPercentage;
    }

    public String getCoreCount()
    {
        return coreCount;
    }

    public void setCoreCount(String coreCount)
    {
        this.coreCount = coreCount;
    }

    public String getCoreEnabled()
    {
        return coreEnabled;
    }

    public void setCoreEnabled(String coreEnabled)
    {
        this.coreEnabled = coreEnabled;
    }

    public String getThreadCount()
    {
        return threadCount;
    }

    public void setThreadCount(String threadCount)
    {
        this.threadCount = threadCount;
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

    public String getIntelOnDemandSupported()
    {
        return intelOnDemandSupported;
    }

    public void setIntelOnDemandSupported(String intelOnDemandSupported)
    {
        this.intelOnDemandSupported = intelOnDemandSupported;
    }

    public String getIntelOnDemandLicenses()
    {
        return intelOnDemandLicenses;
    }

    public void setIntelOnDemandLicenses(String intelOnDemandLicenses)
    {
        this.intelOnDemandLicenses = intelOnDemandLicenses;
    }

    /**
     * True for a Haswell server processor (Xeon E5 v3, Grantley platform), told by its version or,
     * failing that, its name, e.g. "Intel(R) Xeon(R) CPU E5-2680 v3 @ 2.50GHz".
     */
    public boolean isHaswellServer()
    {
        // Picks version when it has text, otherwise name, even if name is null. For example,
        // version "" with name "Intel(R) Xeon(R) CPU E5-2680 v3 @ 2.50GHz" falls through to the
        // name, while version "Model 63, Stepping 2" is used and the name is never looked at.
        String text = (null != version && !version.isEmpty()) ? version : name;
        // matches() must cover the whole text, hence the .* at both ends. "E5-2680 v3" and
        // "E5-2699A v3" match: four digits, then optional letters, then at least one space before
        // v3. "E5-2680 v4", "E5-2680v3" and "E5-2680 v30" do not, and null text gives false
        // without calling matches.
        return null != text && text.matches(".*\\bE5-\\d{4}\\w*\\s+v3\\b.*");
    }

}
