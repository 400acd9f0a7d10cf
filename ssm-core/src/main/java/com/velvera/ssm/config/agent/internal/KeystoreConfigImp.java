/*
 * Holds one keystore definition parsed from configuration lines: its name, description, file
 * location and password, all as strings. The line-array constructor passes the lines to the parent
 * and then fills each allowed property found, noting which ones appeared. The keystore name is the
 * key, and clone copies the bean properties plus the parent's data map and in-source record.
 */
package com.velvera.ssm.config.agent.internal;

import com.velvera.ssm.config.ConfigUtil;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.agent.IKeystoreConfig;
import com.velvera.ssm.config.internal.RootConfigImp;
import com.velvera.ssm.exception.InternalErrorException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

public class KeystoreConfigImp extends RootConfigImp implements IKeystoreConfig {

	private static final long serialVersionUID = 1L;
	
	/**
	 * @returns the properties which are required to complete a valid Keystore definition.
	 */
	private static final String[] REQUIRE_PROPERTIES = {"keystore_name", "description", "keystore_file"};

	/**
	 * @returns the properties which are allowed to be defined in the file.
	 */
	private static final String[] ALL_PROPERTIES = {"keystore_name", "description", "keystore_file", "keystore_password"};
	
	/**
	 * Set form of ALL_PROPERTIES used by ConfigUtil to decide which source names may be filled.
	 */
	private static final Set<String> ALL_PROPERTIES_SET = new HashSet<String>(Arrays.asList(ALL_PROPERTIES));
	
	private String mKeystoreName = null;
	private String mDescription = null;
	private String mKeystoreFile = null;
	private String mKeystorePassword = null;

	public KeystoreConfigImp() {
		super();
	}

	/**
	 * Filling happens after the parent constructor and field initializers, so values read from the
	 * lines are the ones that remain.
	 */
	public KeystoreConfigImp(String[] sourceLines) {
		super(sourceLines);
		// Set the value of existing properties in object definition.
		ConfigUtil.fillConfigOjbect(this, sourceLines, ALL_PROPERTIES_SET, super.mPropertiesInSource);
	}

	public String getKey() {
		// Two keystores with the same name produce the same key.
		return this.getKeystoreName();
	}

	public String getKeystoreName() {
		return this.mKeystoreName;
	}

	public String getDescription() {
		return this.mDescription;
	}

	public String getKeystoreFile() {
		return this.mKeystoreFile;
	}

	public String getKeystorePassword() {
		return this.mKeystorePassword;
	}

	public void setKeystoreName(String keystoreName) {
		this.mKeystoreName = keystoreName;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public void setKeystorePassword(String keystorePassword) {
		this.mKeystorePassword = keystorePassword;
	}

	public void setKeystoreFile(String keystoreFile) {
		this.mKeystoreFile = keystoreFile;
	}

	@Override
	protected ValidationResult createValidationResult() {
	    // Results are labeled "keystore", distinct from the "agent" label the acceptor and agent
	    // configs use.
	    return new ValidationResult("keystore");
	}

	@Override
	public Class<? extends IRootConfig> getType() {
		return IKeystoreConfig.class;
	}

	@Override
	public IKeystoreConfig clone() {
		IKeystoreConfig cloned = null;
		try {
			// cloneBean creates the copy through the no-argument constructor and copies
			// getter/setter properties; the data map and in-source record are then copied, and any
			// failure is wrapped in InternalErrorException.
			cloned = (IKeystoreConfig) BeanUtils.cloneBean(this);
			cloned.getDataMap().putAll(this.getDataMap());
			cloned.setPropertiesInSource(this.getPropertiesInSource());
		} catch (Exception e) {
			throw new InternalErrorException(e, "Error when cloning an instance of IKeystoreConfig ");
		}
		return cloned;
	}

	@Override
	public IRootConfig newInstance(String[] sourceLines) {
		// Factory called on a prototype: each call parses a new KeystoreConfigImp from the given
		// lines.
		return new KeystoreConfigImp(sourceLines);
	}

	@Override
	public String[] getAllProperties() {
		return ALL_PROPERTIES;
	}

	@Override
	public String[] getRequireProperties(){
		return REQUIRE_PROPERTIES;
	}

	@Override
	public String getObjectName() {
		return "keystore";
	}

}
