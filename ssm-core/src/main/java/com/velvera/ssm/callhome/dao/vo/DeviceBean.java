/*
 * Carries one device record: numeric IDs, host and hardware strings, license and contract beans
 * and a GUID byte array, plus twelve per-field inclusion flags and an enabled switch. Values come
 * in through the full constructor, one field at a time through setters, or from another bean
 * through the copy constructor, and nothing here checks them. getPKValidityPeriod turns the
 * attached LicenseBean into a display label. Equality rests on the device ID, host object ID, host
 * name and IP address, and toString renders the instance fields as pretty-printed JSON through
 * Gson.
 */
package com.velvera.ssm.callhome.dao.vo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.license.vo.LicenseBean;
import com.velvera.ssm.server.web.util.TimeZoneUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;
import java.util.TimeZone;

public class DeviceBean implements Serializable
{
    private static final long serialVersionUID = 1L;
    private int deviceId;
    private Integer hostObjectId;
    private Integer setupId;
    private String hostName;
    private String assetTag;
    private String mbModelNumber;
    private String mbSerialNumber;
    private String systemModelNumber;
    private String systemSerialNumber;
    private String ipAddress;
    private String groupName;
    private String licenseType;
    private String warrantyExpirationDate;
    private LicenseBean productKey;
    private ContractBean contract;    
    private byte[] guid;

    /**
     * Inclusion flags start mixed: host name, IP address and group name are off, the other nine
     * content flags are on, and the bean starts disabled; the one-argument and full constructors
     * leave these defaults in place.
     */
    private boolean isHostNameIncluded = false;
    private boolean isAssetTagIncluded = true;
    private boolean isMBModelNumberIncluded = true;
    private boolean isMBSerialNumberIncluded = true;
    private boolean isSystemModelNumberIncluded = true;
    private boolean isSystemSerialNumberIncluded = true;
    private boolean isIPAddressIncluded = false;
    private boolean isGroupNameIncluded = false;
    private boolean isLicenseTypeIncluded = true;
    private boolean isWarrantyExpirationDateIncluded = true;
    private boolean isProductKeyIncluded = true;
    private boolean isSiteLocationIncluded = true;
    private boolean isEnabled = false;
    
    /**
     * Starts as SMTP and no setter or constructor here changes it, so getProtocol returns this
     * value for beans built in code.
     */
    private String protocol = "SMTP";

    /**
     * Sets only the device ID, leaving every reference field null and the flags at their defaults.
     * A bean built this way hashes like any bean with the same ID, but equals only matches beans
     * whose host object ID, host name and IP address are also null.
     */
    public DeviceBean(int aDeviceId)
    {
        deviceId = aDeviceId;
    }

    /**
     * Assigns each argument straight to its field with no null checks or copying, so productKey,
     * contract and guid are the caller's own objects and later changes to them show through here;
     * the inclusion flags and isEnabled keep their defaults.
     */
    public DeviceBean(int aDeviceId, Integer aHostObjectId, Integer aSetupId, String aHostName, String aAssetTag, String aMBModelNumber, String aMBSerialNumber, String aSystemModelNumber, String aSystemSerialNumber, String aIPAddress, String aGroupName, String aLicenseType, String aWarrantyExpirationDate, LicenseBean aProductKey, ContractBean aContract, byte[] aGuid)
    {
        deviceId = aDeviceId;
        hostObjectId = aHostObjectId;
        setupId = aSetupId;
        hostName = aHostName;
        assetTag = aAssetTag;
        mbModelNumber = aMBModelNumber;
        mbSerialNumber = aMBSerialNumber;
        systemModelNumber = aSystemModelNumber;
        systemSerialNumber = aSystemSerialNumber;
        ipAddress = aIPAddress;
        groupName = aGroupName;
        licenseType = aLicenseType;
        warrantyExpirationDate = aWarrantyExpirationDate; 
        productKey = aProductKey;
        contract = aContract;
        guid = aGuid;
    }
    
    /**
     * Copies the source field by field through the setters, including all twelve inclusion flags
     * and the enabled switch; a null argument throws NullPointerException on the first access. The
     * copy is shallow: productKey, contract and the guid array are the same objects as in the
     * source.
     */
    public DeviceBean(DeviceBean aDeviceBean)
    {
        setDeviceId(aDeviceBean.deviceId);
        setHostObjectId(aDeviceBean.hostObjectId);
        setSetupId(aDeviceBean.getSetupId());
        setAssetTag(aDeviceBean.assetTag);
        setMBModelNumber(aDeviceBean.mbModelNumber);
        setMBSerialNumber(aDeviceBean.mbSerialNumber);
        setSystemModelNumber(aDeviceBean.systemModelNumber);
        setSystemSerialNumber(aDeviceBean.systemSerialNumber);
        setIPAddress(aDeviceBean.ipAddress);
        setHostName(aDeviceBean.hostName);
        setLicenseType(aDeviceBean.licenseType);
        setWarrantyExpirationDate(aDeviceBean.warrantyExpirationDate);
        setProductKey(aDeviceBean.productKey);
        setContract(aDeviceBean.contract);
        setGroupName(aDeviceBean.groupName);
        setGuid(aDeviceBean.getGuid());
        
        setHostNameIncluded(aDeviceBean.getHostNameIncluded());
        setAssetTagIncluded(aDeviceBean.getAssetTagIncluded());
        setMBModelNumberIncluded(aDeviceBean.getMBModelNumberIncluded());
        setMBSerialNumberIncluded(aDeviceBean.getMBSerialNumberIncluded());
        setSystemModelNumberIncluded(aDeviceBean.getSystemModelNumberIncluded());
        setSystemSerialNumberIncluded(aDeviceBean.getSystemSerialNumberIncluded());
        setIPAddressIncluded(aDeviceBean.getIPAddressIncluded());
        setGroupNameIncluded(aDeviceBean.getGroupNameIncluded());
        setLicenseTypeIncluded(aDeviceBean.getLicenseTypeIncluded());
        setWarrantyExpirationDateIncluded(aDeviceBean.getWarrantyExpirationDateIncluded());
        setProductKeyIncluded(aDeviceBean.getProductKeyIncluded());
        setSiteLocationIncluded(aDeviceBean.getSiteLocationIncluded());
        
        setEnabled(aDeviceBean.isEnabled());
    }

    public int getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(int aDeviceId)
    {
        deviceId = aDeviceId;
    }

    public Integer getHostObjectId()
    {
        return hostObjectId;
    }

    public void setHostObjectId(Integer aHostObjectId)
    {
        hostObjectId = aHostObjectId;
    }

    public Integer getSetupId() 
    {
        return setupId;
    }

    public void setSetupId(Integer setupId) 
    {
        this.setupId = setupId;
    }

    public String getHostName()
    {
        return hostName;
    }

    public void setHostName(String aHostName)
    {
        hostName = aHostName;
    }

    public String getAssetTag()
    {
        return assetTag;
    }

    public void setAssetTag(String aAssetTag)
    {
        assetTag = aAssetTag;
    }

    public String getMBModelNumber()
    {
        return mbModelNumber;
    }

    public void setMBModelNumber(String aMBModelNumber)
    {
        mbModelNumber = aMBModelNumber;
    }

    public String getMBSerialNumber()
    {
        return mbSerialNumber;
    }

    public void setMBSerialNumber(String aMBSerialNumber)
    {
        mbSerialNumber = aMBSerialNumber;
    }

    public String getSystemModelNumber() 
    {
        return systemModelNumber;
    }

    public void setSystemModelNumber(String aSystemModelNumber) 
    {
        systemModelNumber = aSystemModelNumber;
    }

    public String getSystemSerialNumber() 
    {
        return systemSerialNumber;
    }

    public void setSystemSerialNumber(String aSystemSerialNumber) 
    {
        systemSerialNumber = aSystemSerialNumber;
    }

    public String getIPAddress()
    {
        return ipAddress;
    }

    public void setIPAddress(String aIPAddress)
    {
        ipAddress = aIPAddress;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public void setGroupName(String aGroupName)
    {
        groupName = aGroupName;
    }

    public String getLicenseType()
    {
        return licenseType;
    }

    public void setLicenseType(String aLicenseType)
    {
        licenseType = aLicenseType;
    }

    public ContractBean getContract()
    {
        return contract;
    }

    public void setContract(ContractBean aContract)
    {
        contract = aContract;
    }
    
    /**
     * Returns the stored array itself, so a caller writing into it changes this bean's GUID.
     */
    public byte[] getGuid() 
    {
        return guid;
    }

    public void setGuid(byte[] guid) 
    {
        this.guid = guid;
    }

    public String getWarrantyExpirationDate()
    {
        return warrantyExpirationDate;
    }

    public void setWarrantyExpirationDate(String aWarrantyExpirationDate)
    {
        warrantyExpirationDate = aWarrantyExpirationDate;
    }

    public LicenseBean getProductKey()
    {
        return productKey;
    }
    
    /**
     * Delegates to the two-argument overload with the zone from TimeZoneUtils.getCurrentTimeZone()
     * and the flag that asks for the zone to be shown.
     */
    public String getPKValidityPeriod()
    {
        return getPKValidityPeriod(TimeZoneUtils.getCurrentTimeZone(), true);
    }

    /**
     * Passes the key name, the text " (Creation Date: ", the creation date formatted by
     * DateUtil.toUTCDateTimeString with the given zone and zone flag, and a closing ")" to
     * StringUtil.apendStrings, in that order.
     */
    public String getPKValidityPeriod(TimeZone aTimeZone, boolean aWithTimezone)
    {
        // Both the key and its creation date must be present; a key that has a name but no
        // creation date still gets the "No Key" label.
        if(productKey != null && productKey.getCreationDate() != null)
        {
            return StringUtil.apendStrings(productKey.getName(), " (Creation Date: ", 
                DateUtil.toUTCDateTimeString(productKey.getCreationDate(), aTimeZone, aWithTimezone), ")");
        }
        else
        {
            return "No Key";
        }
    }

    public void setProductKey(LicenseBean aProductKey)
    {
        productKey = aProductKey;
    }

    public boolean getHostNameIncluded()
    {
        return isHostNameIncluded;
    }

    public void setHostNameIncluded(boolean isHostNameIncluded) 
    {
        this.isHostNameIncluded = isHostNameIncluded;
    }

    public boolean getAssetTagIncluded() 
    {
        return isAssetTagIncluded;
    }

    public void setAssetTagIncluded(boolean isAssetTagIncluded) 
    {
        this.isAssetTagIncluded = isAssetTagIncluded;
    }

    public boolean getMBModelNumberIncluded()
    {
        return isMBModelNumberIncluded;
    }

    public void setMBModelNumberIncluded(boolean isMBModelNumberIncluded) 
    {
        this.isMBModelNumberIncluded = isMBModelNumberIncluded;
    }

    public boolean getMBSerialNumberIncluded() 
    {
        return isMBSerialNumberIncluded;
    }

    public void setMBSerialNumberIncluded(boolean isMBSerialNumberIncluded) 
    {
        this.isMBSerialNumberIncluded = isMBSerialNumberIncluded;
    }

    public boolean getSystemModelNumberIncluded()
    {
        return isSystemModelNumberIncluded;
    }

    public void setSystemModelNumberIncluded(boolean isSystemModelNumberIncluded) 
    {
        this.isSystemModelNumberIncluded = isSystemModelNumberIncluded;
    }

    public boolean getSystemSerialNumberIncluded() 
    {
        return isSystemSerialNumberIncluded;
    }

    public void setSystemSerialNumberIncluded(boolean isSystemSerialNumberIncluded) 
    {
        this.isSystemSerialNumberIncluded = isSystemSerialNumberIncluded;
    }

    public boolean getIPAddressIncluded() 
    {
        return isIPAddressIncluded;
    }

    public void setIPAddressIncluded(boolean isIPAddressIncluded) 
    {
        this.isIPAddressIncluded = isIPAddressIncluded;
    }

    public boolean getGroupNameIncluded() 
    {
        return isGroupNameIncluded;
    }

    public void setGroupNameIncluded(boolean isGroupNameIncluded) 
    {
        this.isGroupNameIncluded = isGroupNameIncluded;
    }

    public boolean getLicenseTypeIncluded() 
    {
        return isLicenseTypeIncluded;
    }

    public void setLicenseTypeIncluded(boolean isLicenseTypeIncluded) 
    {
        this.isLicenseTypeIncluded = isLicenseTypeIncluded;
    }

    public boolean getWarrantyExpirationDateIncluded() 
    {
        return isWarrantyExpirationDateIncluded;
    }

    public void setWarrantyExpirationDateIncluded(boolean isWarrantyExpirationDateIncluded) 
    {
        this.isWarrantyExpirationDateIncluded = isWarrantyExpirationDateIncluded;
    }

    public boolean getProductKeyIncluded() 
    {
        return isProductKeyIncluded;
    }

    public void setProductKeyIncluded(boolean isProductKeyIncluded) 
    {
        this.isProductKeyIncluded = isProductKeyIncluded;
    }

    public boolean getSiteLocationIncluded() 
    {
        return isSiteLocationIncluded;
    }

    public void setSiteLocationIncluded(boolean isSiteLocationIncluded) 
    {
        this.isSiteLocationIncluded = isSiteLocationIncluded;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public String getProtocol()
    {
        return protocol;
    }

    /**
     * Hashes only deviceId: Arrays.hashCode over a one-element array gives 31 + deviceId, so
     * device 5 hashes to 36. This stays consistent with equals because equal beans always share
     * deviceId.
     */
    @Override
    public int hashCode()
    {
        return Arrays.hashCode(new Object[] {deviceId});
    }

    /**
     * Two beans are equal when deviceId, hostObjectId, hostName and ipAddress all match, with null
     * matching null through Objects.equals; the flags, the hardware strings and the license data
     * are ignored. The instanceof test lets a subclass instance compare equal to a plain
     * DeviceBean.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (!(obj instanceof DeviceBean))
        {
            return false;
        }
        DeviceBean other = (DeviceBean) obj;
        // The primitive ID is compared with != directly; the boxed hostObjectId below goes through
        // Objects.equals, so two null IDs count as equal.
        if (deviceId != other.deviceId)
        {
            return false;
        }
        if (!Objects.equals(hostObjectId, other.hostObjectId))
        {
            return false;
        }
        if (!Objects.equals(hostName, other.hostName))
        {
            return false;
        }
        if (!Objects.equals(ipAddress, other.ipAddress))
        {
            return false;
        }
        return true;
    }

    /**
     * Builds a new pretty-printing Gson on each call and serializes reflectively, so nested
     * LicenseBean and ContractBean values are expanded, guid appears as a JSON array of numbers
     * and null fields are left out.
     */
    @Override
    public String toString()
    {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(this);
    }
}
