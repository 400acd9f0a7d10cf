/*
 * Holds one acceptor definition parsed from configuration source lines: its name, optional
 * description and address, port, SSL flag and two keystore references, all kept as strings. The
 * line-array constructor passes the lines to the parent, then fills the fields for the allowed
 * properties found and records which ones appeared. The acceptor name serves as the key, while
 * clone, newInstance and the property lists let the shared config framework copy, create and check
 * instances of this type.
 */
package com.velvera.ssm.config.agent.internal;

import com.velvera.ssm.config.ConfigUtil;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.agent.IAcceptorConfig;
import com.velvera.ssm.config.internal.RootConfigImp;
import com.velvera.ssm.exception.InternalErrorException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

public class AcceptorConfigImp extends RootConfigImp implements IAcceptorConfig {

	private static final long serialVersionUID = 1L;
	
	/**
	 * @returns the properties which are required to complete a valid Acceptor definition.
	 */
	private static final String[] REQUIRE_PROPERTIES = {"acceptor_name", "port", "ssl_enabled"};

	/**
	 * @returns the properties which are allowed to be defined in the file.
	 */
	private static final String[] ALL_PROPERTIES = {"acceptor_name", "description", "address", "port", "ssl_enabled", "agent_keystore", "trust_keystore"};
	
	/**
	 * Set form of ALL_PROPERTIES, handed to ConfigUtil as the allowed-name filter while filling
	 * fields from source lines.
	 */
	private static final Set<String> ALL_PROPERTIES_SET = new HashSet<String>(Arrays.asList(ALL_PROPERTIES));
	
	private String mAcceptorName = null;
	private String mDescription = null;
	private String mAddress = null;
	private String mPort = null;
	/**
	 * Field initializers run after super(sourceLines) returns and before fillConfigOjbect, so this
	 * starts as "true" and changes only if the source or setSslEnabled supplies other text; it is
	 * never parsed as a boolean here.
	 */
	private String mSslEnabled = Boolean.toString(true);
	private String mAgentKeystore = null;
	private String mTrustKeystore = null;

	/**
	 * BeanUtils.cloneBean in clone() builds the copy through this public no-argument constructor.
	 */
	public AcceptorConfigImp() {
		super();
	}

	public AcceptorConfigImp(String[] sourceLines) {
		super(sourceLines);
		// Set the value of existing properties in object definition.
		ConfigUtil.fillConfigOjbect(this, sourceLines, ALL_PROPERTIES_SET, super.mPropertiesInSource);
	}

	public String getKey() {
		return this.getAcceptorName();
	}

	public String getAcceptorName() {
		return this.mAcceptorName;
	}

	public String getDescription() {
		return this.mDescription;
	}

	public String getAddress() {
		return this.mAddress;
	}

	public String getPort() {
		return this.mPort;
	}

	public void setAcceptorName(String acceptorName) {
		this.mAcceptorName = acceptorName;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public void setPort(String port) {
		this.mPort = port;
	}

	@Override
	protected ValidationResult createValidationResult() {
	    // Acceptor validation results carry the label "agent", the same label AgentConfigImp uses.
	    return new ValidationResult("agent");
	}

	@Override
	public IAcceptorConfig clone() {
		IAcceptorConfig cloned = null;
		try {
			// cloneBean copies properties through getter and setter pairs; the data map entries
			// and the record of properties present in the source are then copied explicitly, and
			// any failure is wrapped in InternalErrorException.
			cloned = (IAcceptorConfig) BeanUtils.cloneBean(this);
			cloned.getDataMap().putAll(this.getDataMap());
			cloned.setPropertiesInSource(this.getPropertiesInSource());
		} catch (Exception e) {
			throw new InternalErrorException(e, "Error when cloning an instance of IAcceptorConfig ");
		}
		return cloned;
	}

	public String getAgentKeystore() {
		return this.mAgentKeystore;
	}

	public String getSslEnabled() {
		return this.mSslEnabled;
	}

	public String getTrustKeystore() {
		return this.mTrustKeystore;
	}

	public void setAddress(String address) {
		// A null argument leaves the current address untouched; otherwise surrounding blanks are
		// removed, so " host-a " is stored as "host-a".
		if (address != null) {
			this.mAddress = address.trim();
		}
	}

	public void setAgentKeystore(String agentKeystore) {
		this.mAgentKeystore = agentKeystore;
	}

	public void setSslEnabled(String sslEnabled) {
		this.mSslEnabled = sslEnabled;
	}

	public void setTrustKeystore(String trustKeystore) {
		this.mTrustKeystore = trustKeystore;
	}

	public Class<? extends IRootConfig> getType(){
		return IAcceptorConfig.class;
	}

	public IRootConfig newInstance(String[] sourceLines) {
		return new AcceptorConfigImp(sourceLines);
	}

	public String[] getAllProperties() {
		// Returns a copy, so a caller that edits the array cannot change the list other instances
		// see.
		return ALL_PROPERTIES.clone();
	}

	public String[] getRequireProperties(){
		return REQUIRE_PROPERTIES;
	}
	
	@Override
	public String getObjectName() {
		return "acceptor";
	}


}
