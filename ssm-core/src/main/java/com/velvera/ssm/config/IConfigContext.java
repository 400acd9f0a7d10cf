/*
 * Declares the serializable store of parsed configs, looked up by type or by name, together with
 * the source files and folders they came from; clear empties it so init can refill it.
 */
package com.velvera.ssm.config;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public interface IConfigContext extends Serializable {

	public <T extends IRootConfig> void addConfig(T aConfig);

	public <T extends IRootConfig> List<T> getConfigs(Class<T> aType);

	public <T extends IRootConfig> T getConfig(Class<T> aType, String aName);

	public <T extends IRootConfig> T getConfig(T aConfig, String aName);

	public Set<String> getConfigFiles();

	public Set<String> getConfigFolders();

	public void addFile(String aFile);

	public void addFolder(String aFolder);
	
	public void clear();	
	
	public List<IRootConfig> getAllConfigs();
}
