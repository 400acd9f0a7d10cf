/*
 * Holds a CDU host's properties for Jackson to write as JSON, where each field's @JsonProperty
 * name is paired with its getter, so the getter's result is what appears. NON_NULL drops any key
 * whose getter returns null, except the three keys marked ALWAYS. Call setHostType before
 * serializing, because getAddress depends on the flags it sets; the writer also needs a filter
 * provider that resolves the fieldsFilter id.
 */
package com.velvera.ssm.server.web.rest.host;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.velvera.ssm.model.utils.HostTypeUtil;

/**
 *
 * REST properties of a CDU host.
 *
 */


@JsonInclude(Include.NON_NULL)
@JsonFilter("fieldsFilter")
public class CduHostProptiesRestBean implements HostProptiesRestBean {

	@JsonProperty("HostName")
	private String hostName;

	@JsonProperty("Description")
	private String alias;
	
	@JsonProperty("Address")
	private String address;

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
	
	@JsonProperty("ID")
	private String ipmiId;
	
	@JsonProperty("WOLMACAddress")
	@JsonInclude(Include.ALWAYS)
	private String wolMacAddress;
	
	private boolean isAgentless;
	private boolean isCDU;

	@Override
	public void setHostType(String hostType) {
		// Each call overwrites both flags, so the most recent host type string decides what
		// getAddress returns.
		isAgentless = HostTypeUtil.checkHostType(hostType, new String[] {"Agentless"});
		isCDU = HostTypeUtil.checkHostType(hostType, new String[] {"CDU"});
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
		// When neither flag is set, Address is left out entirely. When either is set, a missing
		// address becomes an empty string, so the key is still written.
		if (!isAgentless && !isCDU) {
			return null;
		}
		return address == null ? "" : address; 
	}
	
	public void setAddress(String address) {
		this.address = address;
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
		// Never returns null, so the ID key is always written, as an empty string when unset.
		return ipmiId == null ? "" : ipmiId;
	}
	
	public void setIpmiId(String ipmiId) {
		this.ipmiId = ipmiId;
	}
	
	public String getWolMacAddress() {
		return wolMacAddress;
	}
	
	public void setWolMacAddress(final String wolMacAddress) {
		this.wolMacAddress = wolMacAddress;
	}
}
