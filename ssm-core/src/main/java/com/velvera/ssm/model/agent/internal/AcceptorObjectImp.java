/*
 * Holds the state of one acceptor in plain fields, keyed by its acceptor name. The object is built
 * around an IAcceptorConfig, which is passed to RootObjectImp together with an optional model
 * context. Keystores and address start out null and change only through their setters.
 * isCheckAllowIp derives its answer from the SSL flag and from which keystores are present.
 */
package com.velvera.ssm.model.agent.internal;

import com.velvera.ssm.config.agent.IAcceptorConfig;
import com.velvera.ssm.config.agent.internal.AcceptorConfigImp;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.agent.IAcceptorObject;
import com.velvera.ssm.model.agent.IKeystoreObject;
import com.velvera.ssm.model.internal.RootObjectImp;

import java.net.InetAddress;

public class AcceptorObjectImp extends RootObjectImp implements IAcceptorObject {

	private static final long serialVersionUID = 1L;

	private IKeystoreObject mTrustKeystore = null;
	private IKeystoreObject mAgentKeystore = null;
	private InetAddress mAddress = null;
	// No initializers on the fields below: the RootObjectImp constructor fills them from the config
	// before this class's initializers would run, and an initializer would reset them to null.
	private String mAcceptorName;
	private Boolean mSslEnabled;
	private Integer mPort;
	private String mDescription;

	public AcceptorObjectImp(IAcceptorConfig config) {
		super(config, null);
	}

	/**
	 * Builds on a fresh AcceptorConfigImp with no context.
	 */
	public AcceptorObjectImp() {
		super(new AcceptorConfigImp(), null);
	}

	public AcceptorObjectImp(IAcceptorConfig config, IModelContext context) {
		super(config, context);
	}

	@Override
	public IAcceptorConfig getConfig() {
		// The cast holds because every constructor here hands RootObjectImp an IAcceptorConfig.
		return (IAcceptorConfig)super.getConfig();
	}

	@Override
	public void updateConfigStrings() {

	}

	@Override
	protected void setDefaultValue() {

	}

	@Override
	public String getKey() {
		// The key follows the acceptor name, so renaming an acceptor changes its key, and a null
		// name gives a null key.
		return getAcceptorName();
	}

	@Override
	public IAcceptorObject shallowCopy() {
		// The copy gets a cloned config but shares the same keystore objects and context by
		// reference, so changing a keystore through the copy also changes it for the original.
		IAcceptorObject result = new AcceptorObjectImp(getConfig().clone());
		result.setAgentKeystore(this.getAgentKeystore());
		result.setTrustKeystore(this.getTrustKeystore());
		result.setContext(this.getContext());
		return result;
	}

	@Override
	public String getDescription() {
		return mDescription;
	}

	@Override
	public void setDescription(String description) {
		mDescription = description;
	}

	@Override
	public String getTypeName() {
		return IAcceptorObject.class.getName();
	}

	@Override
	public String getAcceptorName() {
		return mAcceptorName;
	}

	@Override
	public InetAddress getAddress() {
		return mAddress;
	}

	@Override
	public IKeystoreObject getAgentKeystore() {
		return mAgentKeystore;
	}

	@Override
	public Integer getPort() {
		return mPort;
	}

	@Override
	public Boolean getSslEnabled() {
		return mSslEnabled;
	}

	@Override
	public IKeystoreObject getTrustKeystore() {
		return mTrustKeystore;
	}

	@Override
	public void setAcceptorName(String acceptorName) {
		mAcceptorName = acceptorName;
	}

	@Override
	public void setAddress(InetAddress address) {
		mAddress = address;
	}

	@Override
	public void setAgentKeystore(IKeystoreObject agentKeystore) {
		mAgentKeystore = agentKeystore;
	}

	@Override
	public void setPort(Integer port) {
		mPort = port;
	}

	@Override
	public void setSslEnabled(Boolean sslEnabled) {
		mSslEnabled = sslEnabled;
	}

	@Override
	public void setTrustKeystore(IKeystoreObject trustKeystore) {
		mTrustKeystore = trustKeystore;
	}

	@Override
	public boolean isCheckAllowIp() {
		// Boolean.TRUE.equals treats a null SSL flag like false, so the check stays on. For
		// example, SSL true with both keystores set gives false, while SSL true with only an agent
		// keystore gives true, and SSL false with both keystores set also gives true.
		if (Boolean.TRUE.equals(this.getSslEnabled())) {
			if (null != this.getTrustKeystore() && null != this.getAgentKeystore()) {
				return false;
			} else if(null == this.getTrustKeystore() && null != this.getAgentKeystore()){
				return true;
			} else {
				return true;
			}
		}
		return true;
	}

}
