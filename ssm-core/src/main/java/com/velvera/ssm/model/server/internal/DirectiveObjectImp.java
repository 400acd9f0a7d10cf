/*
 * Models a single directive as a key and value pair on top of RootObjectImp. Its lookup key comes
 * from the config rather than from the directive key. Only the constructor that takes both a
 * config and a context copies the directive key and value out of the config; the other two leave
 * them null until they are set.
 */
package com.velvera.ssm.model.server.internal;

import com.velvera.ssm.config.server.IDirectiveConfig;
import com.velvera.ssm.config.server.internal.DirectiveConfigImp;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.internal.RootObjectImp;
import com.velvera.ssm.model.server.IDirectiveObject;

public class DirectiveObjectImp extends RootObjectImp implements IDirectiveObject {
	private static final long serialVersionUID = 1L;
	private String mDirectiveKey;
	private String mDirectiveValue;
	
	public DirectiveObjectImp(IDirectiveConfig aConfig) {
		super(aConfig, null);
	}
	
	public DirectiveObjectImp() {
		super(new DirectiveConfigImp(), null);
	}

	/**
	 * Reads the key and value from the config once, so later config changes do not update these
	 * fields.
	 */
	public DirectiveObjectImp(IDirectiveConfig aConfig, IModelContext aContext) {
		super(aConfig, aContext);
		setDirectiveKey(aConfig.getDirectiveKey());
		setDirectiveValue(aConfig.getDirectiveValue());
	}

	/**
	 * The object keeps no collections, so there is nothing to initialise.
	 */
	@Override
	protected void setDefaultValue() {
	}

	@Override
	public String getKey() {
		return this.getConfig().getKey();
	}

	@Override
	public IDirectiveObject shallowCopy() {
		IDirectiveConfig cloneConfig = (IDirectiveConfig) mConfig.clone();
		IDirectiveObject cloneObject = new DirectiveObjectImp(cloneConfig);
		cloneObject.setId(this.getId());
		cloneObject.setContext(this.getContext());
		// Copied explicitly because the one-argument constructor used above does not load them
		// from the config.
		cloneObject.setDirectiveKey(this.getDirectiveKey());
		cloneObject.setDirectiveValue(this.getDirectiveValue());
		return cloneObject;
	}

	@Override
	public String getDirectiveKey() {
		return this.mDirectiveKey;
	}

	@Override
	public String getDirectiveValue() {
		return this.mDirectiveValue;
	}

	@Override
	public void setDirectiveKey(String aDirectiveKey) {
		this.mDirectiveKey = aDirectiveKey;
	}

	@Override
	public void setDirectiveValue(String aDirectiveValue) {
		this.mDirectiveValue = aDirectiveValue;
	}

	@Override
	public IDirectiveConfig getConfig() {
		return (IDirectiveConfig) super.getConfig();
	}

	@Override
	public void updateConfigStrings() {
	}

	@Override
	public String getTypeName() {
		return IDirectiveObject.class.getName();
	}
}
