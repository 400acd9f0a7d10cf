/*
 * Models an agent: its name, description, version, plugin path and thread pool size, the lists of
 * allowed addresses, acceptors and plugins it holds, and data kept per host name. Besides those
 * typed lists, it also keeps allow-IP, acceptor and keystore settings as plain strings through
 * separate getters and setters. As a result, getAllowIp() returns a String while
 * getAllowIp(String) returns an InetAddress.
 */
package com.velvera.ssm.model.agent;

import com.velvera.ssm.config.agent.IAgentConfig;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.plugin.IPluginObject;

import java.net.InetAddress;
import java.util.List;

public interface IAgentObject extends IRootObject {

	// Manipulate configuration
	public IAgentConfig getConfig();

	public IAgentObject shallowCopy();

	// Agent name
	public String getAgentName();
	public void setAgentName(String agentName);

	// Description
	public String getDescription();
	public void setDescription(String description);

	// AllowIp
	public InetAddress getAllowIp(String name);
	public List<InetAddress> getAllowIps();
	public void addAllowIp(InetAddress allowIp);

	// Plugin path
	public String getPluginPath();
	public void setPluginPath(String pluginPath);

	// Acceptor
	public IAcceptorObject getAcceptor(String name);
	public List<IAcceptorObject> getAcceptors();
	public void addAcceptor(IAcceptorObject accpetor);

	// Version
	public String getVersion();
	public void setVersion(String version);

	// Plugin
	public void addPlugin(IPluginObject plugin);
	public boolean hasPlugin(String pluginName);
	public IPluginObject getPlugin(String name);
	public List<IPluginObject> getPlugins();

	// Unload
	public void unload();

	// Threadpool size
	public Integer getThreadpoolSize();
	public void setThreadpoolSize(Integer threadpoolSize);

	// allow_Ip
	public String getAllowIp();
	public void setAllowIp(String allowIp);

	// acceptor
	public String getAcceptor();
	public void setAcceptor(String acceptor);

	// agent_keystore
	public String getAgentKeystore();
	public void setAgentKeystore(String agentKeystore);

	// trust_keystore
	public String getTrustKeystore();
	public void setTrustKeystore(String trustKeystore);

	/**
	 * Holds one object per host name, typed only as Object, so callers must cast the result back
	 * to the type they stored.
	 */
	public Object getData(String hostName);
	public void setData(String hostName, Object data);
}
