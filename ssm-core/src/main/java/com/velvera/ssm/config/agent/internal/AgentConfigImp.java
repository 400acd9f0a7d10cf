/*
 * Holds one agent definition parsed from configuration source lines: name, description, allowed IP
 * text, plugin path, acceptor value, two keystore references, version and thread-pool size, each
 * kept as a raw string. Building from lines hands them to the parent constructor, then fills
 * whichever allowed properties appear and records them as present. The agent name is the key, and
 * clone and newInstance let the config framework copy an instance or create a fresh one from a
 * prototype.
 */
package com.velvera.ssm.config.agent.internal;

import com.velvera.ssm.config.ConfigUtil;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.agent.IAgentConfig;
import com.velvera.ssm.config.internal.RootConfigImp;
import com.velvera.ssm.exception.InternalErrorException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

public class AgentConfigImp extends RootConfigImp implements IAgentConfig {

	private static final long serialVersionUID = 1L;

	/**
	 * @returns the properties which are required to complete a valid Agent Config definition.
	 */
	private static final String[] REQUIRE_PROPERTIES = new String[] { "agent_name",
			"allow_ip", "plugin_path", "acceptor" };

	/**
	 * @returns the properties which are allowed to be defined in the file.
	 */
	private static final String[] ALL_PROPERTIES = { "agent_name", "description", "allow_ip", "plugin_path", "acceptor", "agent_keystore", "trust_keystore", "version", "threadpool_size" };
	
	/**
	 * Set form of ALL_PROPERTIES, given to ConfigUtil as the allowed-name filter when filling from
	 * source lines.
	 */
	private static final Set<String> ALL_PROPERTIES_SET = new HashSet<String>(Arrays.asList(ALL_PROPERTIES));
	
	private String mAgentName = null;
	private String mDescription = null;
	private String mAllowIp = null;
	private String mPluginPath = null;
	private String mAcceptor = null;
	private String mAgentKeystore = null;
	private String mTrustKeystore = null;
	private String mVersion = null;
	/**
	 * Kept as text; nothing in this class checks that it holds a number.
	 */
	private String mThreadpoolSize = null;

	public AgentConfigImp() {
		super();
	}

	/**
	 * The parent receives the lines first; only after it returns and the null field initializers
	 * have run are the fields filled, so source values are not reset afterwards.
	 */
	public AgentConfigImp(String[] sourceLines) {
		super(sourceLines);
		// Set the value of existing properties in object definition.
		ConfigUtil.fillConfigOjbect(this, sourceLines, ALL_PROPERTIES_SET, super.mPropertiesInSource);
	}

	public String getKey() {
		// Two agents with the same name produce the same key.
		return this.getAgentName();
	}

	public String getAgentName() {
		return this.mAgentName;
	}

	public String getAllowIp() {
		return this.mAllowIp;
	}

	public String getAcceptor() {
		return this.mAcceptor;
	}

	public String getDescription() {
		return this.mDescription;
	}

	public String getPluginPath() {
		return this.mPluginPath;
	}

	public void setAgentName(String agentName) {
		this.mAgentName = agentName;
	}

	public void setAllowIp(String allowIp) {
		this.mAllowIp = allowIp;
	}

	public void setAcceptor(String acceptor) {
		this.mAcceptor = acceptor;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public void setPluginPath(String pluginPath) {
		this.mPluginPath = pluginPath;
	}

	@Override
	protected ValidationResult createValidationResult() {
	    // Results are labeled "agent", matching the name returned by getObjectName.
	    return new ValidationResult("agent");
	}

	@Override
	public IAgentConfig clone() {
		IAgentConfig cloned = null;
		try {
			// cloneBean needs the public no-argument constructor and copies getter/setter
			// properties; the data map and in-source property record are copied afterwards, and
			// any failure becomes an InternalErrorException.
			cloned = (IAgentConfig) BeanUtils.cloneBean(this);
			cloned.getDataMap().putAll(this.getDataMap());
			cloned.setPropertiesInSource(this.getPropertiesInSource());
		} catch (Exception e) {
			throw new InternalErrorException(e, "Error when cloning an instance of IAgentConfig ");
		}
		return cloned;
	}

	public Class<? extends IRootConfig> getType(){
		return IAgentConfig.class;
	}

	public IRootConfig newInstance(String[] sourceLines) {
		// Factory called on a prototype: each call parses a new AgentConfigImp from the given
		// lines.
		return new AgentConfigImp(sourceLines);
	}

	public String getAgentKeystore() {
		return this.mAgentKeystore;
	}

	public String getTrustKeystore() {
		return this.mTrustKeystore;
	}

	public void setAgentKeystore(String agentKeystore) {
		this.mAgentKeystore = agentKeystore;
	}

	public void setTrustKeystore(String trustKeystore) {
		this.mTrustKeystore = trustKeystore;
	}

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public String getThreadpoolSize() {
        return mThreadpoolSize;
    }

    public void setThreadpoolSize(String threadpoolSize) {
        this.mThreadpoolSize = threadpoolSize;
    }
	
	public String[] getAllProperties() {
		return ALL_PROPERTIES;
	}

	public String[] getRequireProperties(){
		return REQUIRE_PROPERTIES;
	}

	@Override
	public String getObjectName() {
		return "agent";
	}

}
