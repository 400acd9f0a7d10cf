/*
 * A mutable bean that carries one computer system's attributes as strings. Each getter/setter pair
 * stores and returns the value exactly as given, with no checks, trimming or conversion. Only
 * is64BitOS derives anything, and it reads the current system type text. Because the class
 * implements IElement, instances can be passed wherever that element interface is expected.
 */
package com.velvera.ssm.sysinfo.element.computersystem.impl;

import com.velvera.ssm.sysinfo.core.IElement;

/**
 * Plain holder for one computer system.
 * The properties follow the display names of ComputerSystemEnum (GenericModelCreator fills them by those names);
 * every field stays null until its setter is called.
 */
public class ComputerSystem implements IElement
{
    private String name;
    private String systemType;
    private String computerSystemDescription;
    private String manufacturer;
    private String model;
    /**
     * The processor count is kept as text, so a caller must parse it before doing arithmetic, and
     * a non-numeric value is stored without complaint.
     */
    private String numberOfProcessors;
    /**
     * The memory total is also plain text, and this class fixes no unit for it.
     */
    private String totalPhysicalMemory;
    private String bootupState;
    private String userName;
    private String domain;
    private String primaryOwnerContact;
    private String primaryOwnerName;
    private String uuid;
    private String computerAsset;
    /**
     * This field is separate from computerSystemDescription. Setting one never changes the other,
     * so a caller must fill the one its reader expects.
     */
    private String description;
    /**
     * productName and productModel are independent fields, as are serialNumber and
     * productSerialNumber. A source that has only one value must set both fields of a pair if both
     * are read.
     */
    private String productName;
    private String version;
    private String serialNumber;
    private String skuNumber;
    private String family;
    private String productModel;
    private String productSerialNumber;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getSystemType()
    {
        return systemType;
    }

    /**
     * Changing the system type also changes what is64BitOS returns, because that method reads the
     * field on each call instead of caching a result.
     */
    public void setSystemType(String systemType)
    {
        this.systemType = systemType;
    }

    public String getComputerSystemDescription()
    {
        return computerSystemDescription;
    }

    public void setComputerSystemDescription(String computerSystemDescription)
    {
        this.computerSystemDescription = computerSystemDescription;
    }

    public String getManufacturer()
    {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer)
    {
        this.manufacturer = manufacturer;
    }

    public String getModel()
    {
        return model;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    public String getNumberOfProcessors()
    {
        return numberOfProcessors;
    }

    public void setNumberOfProcessors(String numberOfProcessors)
    {
        this.numberOfProcessors = numberOfProcessors;
    }

    public String getTotalPhysicalMemory()
    {
        return totalPhysicalMemory;
    }

    public void setTotalPhysicalMemory(String totalPhysicalMemory)
    {
        this.totalPhysicalMemory = totalPhysicalMemory;
    }

    public String getBootupState()
    {
        return bootupState;
    }

    public void setBootupState(String bootupState)
    {
        this.bootupState = bootupState;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getDomain()
    {
        return domain;
    }

    public void setDomain(String domain)
    {
        this.domain = domain;
    }

    public String getPrimaryOwnerContact()
    {
        return primaryOwnerContact;
    }

    public void setPrimaryOwnerContact(String primaryOwnerContact)
    {
        this.primaryOwnerContact = primaryOwnerContact;
    }

    public String getPrimaryOwnerName()
    {
        return primaryOwnerName;
    }

    public void setPrimaryOwnerName(String primaryOwnerName)
    {
        this.primaryOwnerName = primaryOwnerName;
    }

    public String getUuid()
    {
        return uuid;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    public String getComputerAsset()
    {
        return computerAsset;
    }

    public void setComputerAsset(String computerAsset)
    {
        this.computerAsset = computerAsset;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getProductName()
    {
        return productName;
    }

    public void setProductName(String productName)
    {
        this.productName = productName;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    public String getSkuNumber()
    {
        return skuNumber;
    }

    public void setSkuNumber(String skuNumber)
    {
        this.skuNumber = skuNumber;
    }

    public String getFamily()
    {
        return family;
    }

    public void setFamily(String family)
    {
        this.family = family;
    }

    public String getProductModel()
    {
        return productModel;
    }

    public void setProductModel(String productModel)
    {
        this.productModel = productModel;
    }

    public String getProductSerialNumber()
    {
        return productSerialNumber;
    }

    public void setProductSerialNumber(String productSerialNumber)
    {
        this.productSerialNumber = productSerialNumber;
    }

    /**
     * True when the system type names a 64-bit system, e.g. "x64-based PC" or "x86_64".
     */
    public boolean is64BitOS()
    {
        // The test is a plain substring search for the digits "64", so it is unaffected by case.
        // "x64-based PC" and "x86_64" give true, "X86-based PC" gives false, and a null system
        // type gives false.
        return null != systemType && systemType.indexOf("64") != -1;
    }

}
