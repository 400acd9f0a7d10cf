package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * Mutable holder. Apart from getName, every accessor stores or returns the field exactly as given,
 * null included.
 */
public class SysteminfoNetwork implements Serializable {
	/**
	 * Kept fixed so that compatible field additions do not stop previously serialized instances
	 * from being read. Changing the value makes those fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String networkId;

    /**
     * target device index
     */
	private int seq;
	private Date lastCheck;
    /**
     * describes the I18n Description of the Network.
     */
	private String description;
	/**
	 * Up to four MAC addresses are held in separate fields. Nothing here orders them or requires
	 * earlier slots to be filled before later ones.
	 */
	private String macAddress;
	private String macAddress2;
	private String macAddress3;
	private String macAddress4;
	private String ipAddress;
	/**
	 * The all-arguments constructor has no IPv6 parameter, so this stays null until setIpv6Address
	 * is called.
	 */
	private String ipv6Address;
	private String ipSubnet;
	private String defaultIpGateway;
	/**
	 * dhcpEnabled, the lease fields and dnsEnabledForWins are Strings, not booleans or dates.
	 * Whatever text is passed is held unparsed.
	 */
	private String dhcpEnabled;
	private String dhcpLeaseExpires;
	private String dhcpLeaseObtained;
	private String dhcpServer;
	private String dnsDomain;
	private String dnsDomainSuffixSearch;
	private String dnsEnabledForWins;
	private String dnsHostName;
	private String dnsServerSearchOrder;
	private Integer instanceId;
	private Integer hostObjectId;
	private String serialNumber;
	private String partNumber;
	private String slotLocation;
	private String slotType;
	private String name;
	private String speed;
	private Integer controllerId;
	private String manufacturer;
	private String model;
	/**
	 * compState, health and healthRollup are nullable Integers with no range check here.
	 */
	private Integer compState;
	private Integer health;
	private Integer healthRollup;

    /**
     * non-arg constructor
     */
    public SysteminfoNetwork() {
    }

    /**
     * constructor that takes required arguments
     * @param networkId the primary key
     * @param seq target device index
     * @param lastCheck for persistent pulling
     */
    public SysteminfoNetwork(String networkId, int seq, Date lastCheck) {
        this.networkId = networkId;
        this.seq = seq;
        this.lastCheck = lastCheck;
    }

    /**
     * constructor that takes all arguments
     * @param networkId the primary key
     * @param seq target device index
     * @param lastCheck for persistent pulling
     * @param description describes the I18n Description of the Network.
     * @param instanceId system prefix
     * @param hostObjectId Instance Id of the Host
     */
    public SysteminfoNetwork(String networkId, int seq, Date lastCheck, String description, String macAddress, String macAddress2, String macAddress3, String macAddress4, String ipAddress, String ipSubnet, String defaultIpGateway, String dhcpEnabled, String dhcpLeaseExpires, String dhcpLeaseObtained, String dhcpServer, String dnsDomain, String dnsDomainSuffixSearch, String dnsEnabledForWins, String dnsHostName, String dnsServerSearchOrder, Integer instanceId, Integer hostObjectId, String serialNumber, String partNumber, String slotLocation, String slotType, String name, String speed,
			Integer controllerId, String manufacturer, String model, Integer compState, Integer health, Integer healthRollup) {
        // Arguments are positional and mostly Strings, so a swapped pair still compiles. Name is
        // stored as passed; the "Network" fallback is applied only later, by getName.
        this.networkId = networkId;
        this.seq = seq;
        this.lastCheck = lastCheck;
        this.description = description;
        this.macAddress = macAddress;
        this.macAddress2 = macAddress2;
        this.macAddress3 = macAddress3;
        this.macAddress4 = macAddress4;
        this.ipAddress = ipAddress;
        this.ipSubnet = ipSubnet;
        this.defaultIpGateway = defaultIpGateway;
        this.dhcpEnabled = dhcpEnabled;
        this.dhcpLeaseExpires = dhcpLeaseExpires;
        this.dhcpLeaseObtained = dhcpLeaseObtained;
        this.dhcpServer = dhcpServer;
        this.dnsDomain = dnsDomain;
        this.dnsDomainSuffixSearch = dnsDomainSuffixSearch;
        this.dnsEnabledForWins = dnsEnabledForWins;
        this.dnsHostName = dnsHostName;
        this.dnsServerSearchOrder = dnsServerSearchOrder;
        this.instanceId = instanceId;
        this.hostObjectId = hostObjectId;
        this.serialNumber = serialNumber;
        this.partNumber = partNumber;
        this.slotLocation = slotLocation;
        this.slotType = slotType;
        this.name = name;
        this.speed = speed;
        this.controllerId = controllerId;
        this.manufacturer = manufacturer;
        this.model = model;
        this.compState = compState;
        this.health = health;
        this.healthRollup = healthRollup;
    }

    /**
     * Get method for the field networkId
     * @return String the WSMan id or Network class of this object.
     */
	public String getNetworkId() {
		return networkId;
	}

    /**
     * Set method for the field networkId
     * @param networkId the WSMan id or Network class of this object.
     */
	public void setNetworkId(String networkId) {
		this.networkId = networkId;
	}

    /**
     * Get method for the field seq
     * @return int target device index
     */
	public int getSeq() {
		// Primitive int, so this is 0 rather than null when the object was built with the
		// no-argument constructor.
		return seq;
	}

    /**
     * Set method for the field seq
     * @param seq target device index
     */
	public void setSeq(int seq) {
		this.seq = seq;
	}

    /**
     * Get method for the field lastCheck
     * @return Date for persistent pulling
     */
	public Date getLastCheck() {
		// Returns the stored Date itself, so changes to the result change this object.
		return lastCheck;
	}

    /**
     * Set method for the field lastCheck
     * @param lastCheck for persistent pulling
     */
	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}

    /**
     * Get method for the field description
     * @return String describes the I18n Description of the Network.
     */
	public String getDescription() {
		return description;
	}

    /**
     * Set method for the field description
     * @param description describes the I18n Description of the Network.
     */
	public void setDescription(String description) {
		this.description = description;
	}

    /**
     * Get method for the field macAddress
     */
	public String getMacAddress() {
		return macAddress;
	}

    /**
     * Set method for the field macAddress
     */
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

    /**
     * Get method for the field ipAddress
     */
	public String getIpAddress() {
		return ipAddress;
	}

    /**
     * Set method for the field ipAddress
     */
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}


	public String getIpv6Address() {
		return ipv6Address;
	}

	public void setIpv6Address(String ipv6Address) {
		this.ipv6Address = ipv6Address;
	}

	/**
     * Get method for the field ipSubnet
     */
	public String getIpSubnet() {
		return ipSubnet;
	}

    /**
     * Set method for the field ipSubnet
     */
	public void setIpSubnet(String ipSubnet) {
		this.ipSubnet = ipSubnet;
	}

    /**
     * Get method for the field defaultIpGateway
     */
	public String getDefaultIpGateway() {
		return defaultIpGateway;
	}

    /**
     * Set method for the field defaultIpGateway
     */
	public void setDefaultIpGateway(String defaultIpGateway) {
		this.defaultIpGateway = defaultIpGateway;
	}

    /**
     * Get method for the field dhcpEnabled
     */
	public String getDhcpEnabled() {
		return dhcpEnabled;
	}

    /**
     * Set method for the field dhcpEnabled
     */
	public void setDhcpEnabled(String dhcpEnabled) {
		this.dhcpEnabled = dhcpEnabled;
	}

    /**
     * Get method for the field dhcpLeaseExpires
     */
	public String getDhcpLeaseExpires() {
		return dhcpLeaseExpires;
	}

    /**
     * Set method for the field dhcpLeaseExpires
     */
	public void setDhcpLeaseExpires(String dhcpLeaseExpires) {
		this.dhcpLeaseExpires = dhcpLeaseExpires;
	}

    /**
     * Get method for the field dhcpLeaseObtained
     */
	public String getDhcpLeaseObtained() {
		return dhcpLeaseObtained;
	}

    /**
     * Set method for the field dhcpLeaseObtained
     */
	public void setDhcpLeaseObtained(String dhcpLeaseObtained) {
		this.dhcpLeaseObtained = dhcpLeaseObtained;
	}

    /**
     * Get method for the field dhcpServer
     */
	public String getDhcpServer() {
		return dhcpServer;
	}

    /**
     * Set method for the field dhcpServer
     */
	public void setDhcpServer(String dhcpServer) {
		this.dhcpServer = dhcpServer;
	}

    /**
     * Get method for the field dnsDomain
     */
	public String getDnsDomain() {
		return dnsDomain;
	}

    /**
     * Set method for the field dnsDomain
     */
	public void setDnsDomain(String dnsDomain) {
		this.dnsDomain = dnsDomain;
	}

    /**
     * Get method for the field dnsDomainSuffixSearch
     */
	public String getDnsDomainSuffixSearch() {
		return dnsDomainSuffixSearch;
	}

    /**
     * Set method for the field dnsDomainSuffixSearch
     */
	public void setDnsDomainSuffixSearch(String dnsDomainSuffixSearch) {
		this.dnsDomainSuffixSearch = dnsDomainSuffixSearch;
	}

    /**
     * Get method for the field dnsEnabledForWins
     */
	public String getDnsEnabledForWins() {
		return dnsEnabledForWins;
	}

    /**
     * Set method for the field dnsEnabledForWins
     */
	public void setDnsEnabledForWins(String dnsEnabledForWins) {
		this.dnsEnabledForWins = dnsEnabledForWins;
	}

    /**
     * Get method for the field dnsHostName
     */
	public String getDnsHostName() {
		return dnsHostName;
	}

    /**
     * Set method for the field dnsHostName
     */
	public void setDnsHostName(String dnsHostName) {
		this.dnsHostName = dnsHostName;
	}

    /**
     * Get method for the field dnsServerSearchOrder
     */
	public String getDnsServerSearchOrder() {
		return dnsServerSearchOrder;
	}

    /**
     * Set method for the field dnsServerSearchOrder
     */
	public void setDnsServerSearchOrder(String dnsServerSearchOrder) {
		this.dnsServerSearchOrder = dnsServerSearchOrder;
	}

    /**
     * Get method for the field instanceId
     * @return Integer system prefix
     */
	public Integer getInstanceId() {
		return instanceId;
	}

    /**
     * Set method for the field instanceId
     * @param instanceId system prefix
     */
	public void setInstanceId(Integer instanceId) {
		this.instanceId = instanceId;
	}

    /**
     * Get method for the field hostObjectId
     * @return Integer Instance Id of the Host
     */
	public Integer getHostObjectId() {
		return hostObjectId;
	}

    /**
     * Set method for the field hostObjectId
     * @param hostObjectId Instance Id of the Host
     */
	public void setHostObjectId(Integer hostObjectId) {
		this.hostObjectId = hostObjectId;
	}

	public String getMacAddress2() {
		return macAddress2;
	}

	public void setMacAddress2(String macAddress2) {
		this.macAddress2 = macAddress2;
	}

	public String getMacAddress3() {
		return macAddress3;
	}

	public void setMacAddress3(String macAddress3) {
		this.macAddress3 = macAddress3;
	}

	public String getMacAddress4() {
		return macAddress4;
	}

	public void setMacAddress4(String macAddress4) {
		this.macAddress4 = macAddress4;
	}
	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public String getPartNumber() {
		return partNumber;
	}

	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}
	public String getSlotLocation() {
		return slotLocation;
	}

	public void setSlotLocation(String slotLocation) {
		this.slotLocation = slotLocation;
	}
	public String getSlotType() {
		return slotType;
	}

	public void setSlotType(String slotType) {
		this.slotType = slotType;
	}

	public Integer getControllerId() {
		return controllerId;
	}

	public void setControllerId(Integer controllerId) {
		this.controllerId = controllerId;
	}
	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public Integer getCompState() {
		return compState;
	}

	public void setCompState(Integer compState) {
		this.compState = compState;
	}
	public Integer getHealth() {
		return health;
	}

	public void setHealth(Integer health) {
		this.health = health;
	}
	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}
	public String getName() {
		// A null, empty or whitespace-only name is replaced with "Network". For example, "  "
		// trims to "" and becomes "Network", while " eth0 " is returned untrimmed.
		if(name == null || name.trim().isEmpty()) {
			// The fallback is written back into the field, so this getter changes the object.
			// After one call, name stays non-null until setName stores a null or blank value
			// again.
			name = "Network";
		}
		return name;
	}

	public void setName(String name) {
		// Accepts null or blank without checking. The default is supplied only on the next getName
		// call.
		this.name = name;
	}

	public Integer getHealthRollup() {
		return healthRollup;
	}

	public void setHealthRollup(Integer healthRollup) {
		this.healthRollup = healthRollup;
	}

}
