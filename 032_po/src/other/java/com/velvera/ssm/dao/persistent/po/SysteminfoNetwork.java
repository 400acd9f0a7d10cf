/*
 * Mutable data holder for one network record. It holds an id, a sequence number and a last-check
 * time, addressing values (up to four MAC addresses, IPv4 and IPv6 addresses, subnet, gateway),
 * DHCP and DNS settings, slot and part details, and status and firmware values, each behind a
 * getter and setter. Every accessor but getName passes its field through unchanged; getName
 * substitutes and stores the text "Network" when the name is null or blank. The full constructor
 * sets every field except ipv6Address, which is reachable only through its setter.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SysteminfoNetwork implements Serializable {
	
	/**
	 * Fixed at 1L rather than left for the runtime to compute from the class shape, so adding or
	 * removing fields does not by itself make previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String networkId;
	
	/**
	 * Primitive int, so it reads 0, never null, after the no-arg constructor.
	 */
	private int seq;
	
	private Date lastCheck;
	
	private String description;

	private String macAddress;
	
	/**
	 * The four MAC fields are independent strings; nothing here orders them, removes duplicates or
	 * requires them to be filled in sequence, so macAddress3 may be set while macAddress2 is null.
	 */
	private String macAddress2;

	private String macAddress3;

	private String macAddress4;

	private String ipAddress;
	
	/**
	 * Not a parameter of either argument-taking constructor, so it stays null until setIpv6Address
	 * is called.
	 */
	private String ipv6Address;

	private String ipSubnet;

	private String defaultIpGateway;

	/**
	 * Kept as a String rather than a Boolean, so no parsing happens here and any text, null
	 * included, is stored as is; the same holds for dnsEnabledForWins and the two lease times.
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
	
	/**
	 * Free text, not a number, so no unit or range is enforced here.
	 */
	private String speed;
	
	private String name;
	
	private Integer controllerId;
	
	private String manufacturer;
	
	private String model;
	
	private Integer compState;
	
	private Integer health;
	
	private Integer healthRollup;
	
	/**
	 * Boxed Boolean with three states: true, false, and null when never set; unboxing a null
	 * result into a boolean throws NullPointerException.
	 */
	private Boolean updatable;
	
	private String fwVersion;

	/**
	 * Leaves reference fields null and seq at 0; getName still returns "Network" on such an
	 * instance.
	 */
	public SysteminfoNetwork() {
		
	}

	public SysteminfoNetwork(String networkId, int seq, Date lastCheck) {
		this.networkId = networkId;
		this.seq = seq;
		this.lastCheck = lastCheck;
	}
	
	/**
	 * Copies each argument into its field with no checks. The parameter order differs from the
	 * field order: name comes before speed here, so positional callers must follow this list, not
	 * the field declarations. Because many adjacent parameters are Strings, a swapped pair still
	 * compiles.
	 */
	public SysteminfoNetwork(String networkId, int seq, Date lastCheck,
			String description, String macAddress, String macAddress2,
			String macAddress3, String macAddress4, String ipAddress,
			String ipSubnet, String defaultIpGateway, String dhcpEnabled,
			String dhcpLeaseExpires, String dhcpLeaseObtained,
			String dhcpServer, String dnsDomain, String dnsDomainSuffixSearch,
			String dnsEnabledForWins, String dnsHostName,
			String dnsServerSearchOrder, Integer instanceId,
			Integer hostObjectId, String serialNumber, String partNumber,
			String slotLocation, String slotType, String name, String speed,
			Integer controllerId, String manufacturer, String model, Integer compState, Integer health,
			Integer healthRollup, Boolean updatable, String fwVersion) {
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
		this.updatable = updatable;
		this.fwVersion = fwVersion;
	}

	public String getNetworkId() {
		return networkId;
	}

	public void setNetworkId(String networkId) {
		this.networkId = networkId;
	}
	

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	/**
	 * Returns the stored Date itself, not a copy, so changes to the result alter this record.
	 */
	public Date getLastCheck() {
		return lastCheck;
	}

	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	
	public String getIpv6Address() {
		return ipv6Address;
	}

	public void setIpv6Address(String ipv6Address) {
		this.ipv6Address = ipv6Address;
	}

	public String getIpSubnet() {
		return ipSubnet;
	}

	public void setIpSubnet(String ipSubnet) {
		this.ipSubnet = ipSubnet;
	}

	public String getDefaultIpGateway() {
		return defaultIpGateway;
	}

	public void setDefaultIpGateway(String defaultIpGateway) {
		this.defaultIpGateway = defaultIpGateway;
	}

	public String getDhcpEnabled() {
		return dhcpEnabled;
	}

	public void setDhcpEnabled(String dhcpEnabled) {
		this.dhcpEnabled = dhcpEnabled;
	}

	public String getDhcpLeaseExpires() {
		return dhcpLeaseExpires;
	}
	public void setDhcpLeaseExpires(String dhcpLeaseExpires) {
		this.dhcpLeaseExpires = dhcpLeaseExpires;
	}
	public String getDhcpLeaseObtained() {
		return dhcpLeaseObtained;
	}
	public void setDhcpLeaseObtained(String dhcpLeaseObtained) {
		this.dhcpLeaseObtained = dhcpLeaseObtained;
	}
	
	public String getDhcpServer() {
		return dhcpServer;
	}

	public void setDhcpServer(String dhcpServer) {
		this.dhcpServer = dhcpServer;
	}
	public String getDnsDomain() {
		return dnsDomain;
	}

	public void setDnsDomain(String dnsDomain) {
		this.dnsDomain = dnsDomain;
	}
	public String getDnsDomainSuffixSearch() {
		return dnsDomainSuffixSearch;
	}

	public void setDnsDomainSuffixSearch(String dnsDomainSuffixSearch) {
		this.dnsDomainSuffixSearch = dnsDomainSuffixSearch;
	}
	
	public String getDnsEnabledForWins() {
		return dnsEnabledForWins;
	}

	public void setDnsEnabledForWins(String dnsEnabledForWins) {
		this.dnsEnabledForWins = dnsEnabledForWins;
	}

	public String getDnsHostName() {
		return dnsHostName;
	}

	public void setDnsHostName(String dnsHostName) {
		this.dnsHostName = dnsHostName;
	}
	public String getDnsServerSearchOrder() {
		return dnsServerSearchOrder;
	}

	public void setDnsServerSearchOrder(String dnsServerSearchOrder) {
		this.dnsServerSearchOrder = dnsServerSearchOrder;
	}

	public Integer getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(Integer instanceId) {
		this.instanceId = instanceId;
	}

	public Integer getHostObjectId() {
		return hostObjectId;
	}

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

	/**
	 * Substitutes a default for a missing name and writes it back into the field, so after the
	 * first call the stored name is no longer null or blank. Example: a name of "  " trims to ""
	 * and becomes "Network". A name of " eth0 " is not blank and is returned untouched, spaces
	 * included. Because trim() is used, only characters up to U+0020 count as blank.
	 */
	public String getName() {
		if(this.name == null || this.name.trim().isEmpty()) {
			// The write-back means a getter call has a side effect. Any later read of the field,
			// by serialization or reflection, sees "Network" instead of the original null or blank
			// value.
			this.name = "Network";
		}
		return name;
	}

	public String getFwVersion() {
		return fwVersion;
	}

	public void setFwVersion(String fwVersion) {
		this.fwVersion = fwVersion;
	}

	public Boolean getUpdatable() {
		return updatable;
	}

	public void setUpdatable(Boolean updatable) {
		this.updatable = updatable;
	}

	/**
	 * Stores any value, null or blank included; the replacement with "Network" happens only on the
	 * next getName call.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public Integer getHealthRollup() {
		return healthRollup;
	}

	public void setHealthRollup(Integer healthRollup) {
		this.healthRollup = healthRollup;
	}
	
	
}
