/*
 * Describes a named keystore: its description, file and password held as strings and backed by an
 * IKeystoreConfig, plus a shallow copy.
 */
package com.velvera.ssm.model.agent;

import com.velvera.ssm.config.agent.IKeystoreConfig;
import com.velvera.ssm.model.IRootObject;

public interface IKeystoreObject extends IRootObject {

	// Manipulate configuration
	public IKeystoreConfig getConfig();

	// Keystore name
	public String getKeystoreName();
	public void setKeystoreName(String keystoreName);

	// Description
	public String getDescription();
	public void setDescription(String description);

	// Keystore password
	public String getKeystorePassword();
	/**
	 * The password is held and returned as a plain String.
	 */
	public void setKeystorePassword(String keystorePassword);

	// Keystore File
	public String getKeystoreFile();
	public void setKeystoreFile(String keystoreFile);

	// Shallow copy
	public IKeystoreObject shallowCopy();

}
