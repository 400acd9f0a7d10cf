/*
 * Describes one acceptor of an agent: its name, address, port and SSL flag, optionally paired with
 * an agent keystore and a trust keystore. Each getter is tagged with the Necessity level its value
 * carries, and implementations back the values with an IAcceptorConfig.
 */
package com.velvera.ssm.model.agent;

import com.velvera.ssm.config.agent.IAcceptorConfig;
import com.velvera.ssm.config.annotation.Necessity;
import com.velvera.ssm.model.IRootObject;

import java.net.InetAddress;

public interface IAcceptorObject extends IRootObject {

	// Manipulate configuration
	public IAcceptorConfig getConfig();

	// Acceptor name
	@Necessity(Necessity.Level.Mandatory)
	public String getAcceptorName();
	public void setAcceptorName(String acceptorName);

	// Description
	@Necessity(Necessity.Level.Optional)
	public String getDescription();
	public void setDescription(String description);

	// Agent IP address
	@Necessity(Necessity.Level.Mandatory)
	public InetAddress getAddress();
	public void setAddress(InetAddress address);

	// Agent Port
	@Necessity(Necessity.Level.Mandatory)
	public Integer getPort();
	public void setPort(Integer port);

	// SSL enabled
	@Necessity(Necessity.Level.Mandatory)
	public Boolean getSslEnabled();
	public void setSslEnabled(Boolean sslEnabled);

	// Agent keystore
	public IKeystoreObject getAgentKeystore();
	public void setAgentKeystore(IKeystoreObject agentKeystore);

	// Trust keystore
	public IKeystoreObject getTrustKeystore();
	public void setTrustKeystore(IKeystoreObject trustKeystore);

	public IAcceptorObject shallowCopy();
	/**
	 * Says whether the allowed-IP check applies to this acceptor; AcceptorObjectImp answers false
	 * only when SSL is on and both keystores are set.
	 */
	public boolean isCheckAllowIp();

}
