/*
 * Wraps a resource config as a root object that also carries a separate resource key and value
 * pair. The lookup key from getKey comes from the config, while the resource key and value are
 * plain fields set by callers or carried over by shallowCopy.
 */
package com.velvera.ssm.model.server.internal;

import com.velvera.ssm.config.server.IResourceConfig;
import com.velvera.ssm.config.server.internal.ResourceConfigImp;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.internal.RootObjectImp;
import com.velvera.ssm.model.server.IResourceObject;

/**
 * Resource entry whose lookup key comes from its config.
 */
public class ResourceObjectImp extends RootObjectImp implements IResourceObject
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Separate from getKey, which reads the config key; these two fields are set only through the
	 * setters or shallowCopy.
	 */
	private String mResourceKey;
	private String mResourceValue;
	
	public ResourceObjectImp(IResourceConfig aConfig)
	{
		// No context is given here; ModelContextImp.addObject sets it when this object's canonical
		// key is first registered.
		super(aConfig, null);
	}
	
	public ResourceObjectImp()
    {
	    super(new ResourceConfigImp(), null);
    }

    public ResourceObjectImp(IResourceConfig aConfig, IModelContext aContext)
	{
		super(aConfig, aContext);
	}
	
	@Override
	public String getKey()
	{
		// Uses the config key, not mResourceKey.
		return getConfig().getKey();
	}

	@Override
	public String getResourceKey()
	{
		return mResourceKey;
	}
	
	@Override
	public String getResourceValue()
	{
		return mResourceValue;
	}

	@Override
	public void setResourceKey(String aResourceKey)
	{
		this.mResourceKey = aResourceKey;
	}
	
	@Override
	public void setResourceValue(String aResourceValue)
	{
		this.mResourceValue = aResourceValue;
	}

	@Override
	public IResourceConfig getConfig()
	{

		return (IResourceConfig) super.getConfig();
	}

	/**
	 * Resources have no defaults.
	 */
	@Override
	protected void setDefaultValue()
	{
		
	}

	@Override
	public IRootObject shallowCopy()
	{
		final IResourceConfig	cloneConfig;
		final ResourceObjectImp	cloneObject;
		
		// The copy is built on mConfig.clone() rather than on the same config reference.
		cloneConfig = (IResourceConfig) mConfig.clone();
		
		// The id, context, resource key and resource value are copied.
		cloneObject = new ResourceObjectImp(cloneConfig);
		cloneObject.setResourceKey(mResourceKey);
		cloneObject.setResourceValue(mResourceValue);
		
		cloneObject.setId(getId());
		cloneObject.setContext(getContext());
		
		return cloneObject;
	}

	@Override
	public void updateConfigStrings() {
		
		// Intentionally empty.
	}

	@Override
	public String getTypeName() {

		// Because this returns the interface name,
		// ModelContextImp.getObjects(IResourceObject.class) finds these objects, while a lookup by
		// ResourceObjectImp.class finds none.
		return IResourceObject.class.getName();
	}

}
