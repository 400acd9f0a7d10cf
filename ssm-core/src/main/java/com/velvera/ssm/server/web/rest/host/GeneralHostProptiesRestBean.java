/*
 * Holds the properties of agent managed, agentless, BMC and NM hosts for Jackson to write as JSON,
 * where each getter's result becomes the value of its field's @JsonProperty name. setHostType
 * turns the host type into four flags. Type-specific getters return null when their flag is unset,
 * and NON_NULL then omits that key. setHostType must run before serializing, and the writer must
 * resolve the fieldsFilter id.
 */
package com.velvera.ssm.server.web.rest.host;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.velvera.ssm.model.utils.HostTypeUtil;

/**
 *
 * REST properties of agent managed, agentless, BMC and NM hosts.
 *
 */


@JsonInclude(Include.NON_NULL)
@JsonFilter("fieldsFilter")
public class GeneralHostProptiesRestBean implements HostProptiesRestBean {

	@JsonProperty("HostName")
	private String hostName;

	@JsonProperty("Description")
	private String alias;
	
	@JsonProperty("Address")
	private String address;

	@JsonProperty("SuperDoctor5Port")
	private Integer nrpeKeypairPort;

	@JsonProperty("CheckInterval")
    private Integer checkInterval;

	@JsonProperty("RetryInterval")
	private Integer retryInterval;
	
	@JsonProperty("MaxCheckAttempts")
	private Integer maxCheckAttempts;

	@JsonProperty("Location")
	@JsonInclude(Include.ALWAYS)
	private String location;
	
	@JsonProperty("Notes")
	@JsonInclude(Include.ALWAYS)
	private String notes;
	
	@JsonProperty("BMCID")
	private String ipmiId;
	
	@JsonProperty("BMCAddress")
	private String ipmiAddress;
	
	@JsonProperty("BMCMACAddress")
	private String ipmiMacAddress;
	
	@JsonProperty("WOLMACAddress")
	@JsonInclude(Include.ALWAYS)
	private String wolMacAddress;
	
	@JsonProperty("DeratedDCPower")
	private Integer deratedDcPower;
	
	@JsonProperty("DeratedACPower")
	private Integer deratedAcPower;
	
	@JsonProperty("MaxPSOutput")
	private Integer maxPsOutput;
	
	/**
	 * Until setHostType runs, all four flags are false. Address, SuperDoctor5Port and every BMC
	 * and NM key are then omitted.
	 */
	private boolean isAgent;
	private boolean isBMC;
	private boolean isNM;
	private boolean isAgentless;

	@Override
	public void setHostType(String hostType) {
		isAgent = HostTypeUtil.checkHostType(hostType, new String[] {"Agent Managed"});
		// Any of these four type names, as checked by HostTypeUtil.checkHostType, counts as a BMC
		// host for the BMCID, BMCAddress and BMCMACAddress keys.
		isBMC = HostTypeUtil.checkHostType(hostType, new String[] {"IPMI", "Redfish", "CMM_IPMI", "CMM_Redfish"});
		isNM = HostTypeUtil.checkHostType(hostType, new String[] {"NM"});
		isAgentless = HostTypeUtil.checkHostType(hostType, new String[] {"Agentless"});
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	
	public String getAlias() {
		return alias;
	}
	
	public void setAlias(String alias) {
		this.alias = alias;
	}
	
	public String getAddress() {
		// Only agent managed and agentless hosts get an Address key, and for them a null address
		// is written as an empty string. For example, a BMC-only host omits Address, while an
		// agentless host with no address writes an empty string.
		if (!isAgentless && !isAgent) {
			return null;
		}
		return address == null ? "" : address; 
	}
	
	public void setAddress(String address) {
		this.address = address;
	}

	public Integer getNrpeKeypairPort() {
		// The port is exposed only for agent managed hosts. The setter stores a value for any
		// type, but other types never show it.
		if (isAgent) {
			return nrpeKeypairPort;
		}
		return null;
		
	}

	public void setNrpeKeypairPort(Integer nrpeKeypairPort) {
		this.nrpeKeypairPort = nrpeKeypairPort;
	}

	public Integer getCheckInterval() {
		return checkInterval;
	}

	public void setCheckInterval(Integer checkInterval) {
		this.checkInterval = checkInterval;
	}

	public Integer getRetryInterval() {
		return retryInterval;
	}
	
	public void setRetryInterval(Integer retryInterval) {
		this.retryInterval = retryInterval;
	}
	
	public Integer getMaxCheckAttempts() {
		return maxCheckAttempts;
	}
	
	public void setMaxCheckAttempts(Integer maxCheckAttempts) {
		this.maxCheckAttempts = maxCheckAttempts;
	}

	public String getLocation() {
		return location;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}
	
	public String getNotes() {
		return notes;
	}
	
	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	public String getIpmiId() {
		if (isBMC) {
			// BMC hosts always get this key, defaulting to an empty string, while other types omit
			// it. BMCAddress and BMCMACAddress below follow the same rule.
			return ipmiId == null ? "" : ipmiId;
		}
		return null;
	}
	
	public void setIpmiId(String ipmiId) {
		this.ipmiId = ipmiId;
	}

	public String getIpmiAddress() {
		if (isBMC) {
			return ipmiAddress == null ? "" : ipmiAddress;
		}
		return null;
	}
	
	public void setIpmiAddress(String ipmiAddress) {
		this.ipmiAddress = ipmiAddress;
	}
	
	public String getIpmiMacAddress() {
		if (isBMC) {
			return ipmiMacAddress == null ? "" : ipmiMacAddress;
		}
		return null;
	}
	
	public void setIpmiMacAddress(String ipmiMacAddress) {
		this.ipmiMacAddress = ipmiMacAddress;
	}
	
	public String getWolMacAddress() {
		return wolMacAddress;
	}
	
	public void setWolMacAddress(final String wolMacAddress) {
		this.wolMacAddress = wolMacAddress;
	}
	
	public Integer getDeratedDcPower() {
		// Unlike the BMC getters, there is no empty-string default here, so an NM host with no
		// derated DC power still omits the key. The AC power and MaxPSOutput getters behave the
		// same way.
		if (isNM) {
			return deratedDcPower;
		}
		return null;
	}

	public void setDeratedDcPower(Integer deratedDcPower) {
		this.deratedDcPower = deratedDcPower;
	}

	public Integer getDeratedAcPower() {
		if (isNM) {
			return deratedAcPower;
		}
		return null;
	}

	public void setDeratedAcPower(Integer deratedAcPower) {
		this.deratedAcPower = deratedAcPower;
	}

	public Integer getMaxPsOutput() {
		if (isNM) {
			return maxPsOutput;
		}
		return null;
	}

	public void setMaxPsOutput(Integer maxPsOutput) {
		this.maxPsOutput = maxPsOutput;
	}
}
