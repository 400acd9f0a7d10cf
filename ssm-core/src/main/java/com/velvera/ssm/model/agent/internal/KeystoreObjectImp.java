/*
 * Holds a keystore's settings: file, name, password and description, kept as plain strings set
 * through setters. getKey returns the name, the typed config comes from the superclass and is
 * narrowed by getConfig, and shallowCopy builds a new object from a cloned config.
 */
package com.velvera.ssm.model.agent.internal;

import com.velvera.ssm.config.agent.IKeystoreConfig;
import com.velvera.ssm.config.agent.internal.KeystoreConfigImp;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.agent.IKeystoreObject;
import com.velvera.ssm.model.internal.RootObjectImp;

public class KeystoreObjectImp extends RootObjectImp implements IKeystoreObject
{
	private static final long serialVersionUID = 1L;
	
	private String mDescription;
    private String mKeystoreFile;
    private String mKeystoreName;
    private String mKeystorePassword;
    
    public KeystoreObjectImp(IKeystoreConfig config)
    {
        super(config, null);
    }
    
    public KeystoreObjectImp()
    {
        super(new KeystoreConfigImp(), null);
    }
    
    
    public KeystoreObjectImp(IKeystoreConfig config, IModelContext ctx)
    {
        super(config, ctx);
    }

    /**
     * There are no defaults to apply; all four string fields start as null.
     */
    @Override
    protected void setDefaultValue()
    {
    }

    @Override
    public String getKey()
    {
        // Null until setKeystoreName is called, so an unnamed keystore has a null key.
        return getKeystoreName();
    }
    
    @Override
    public IKeystoreConfig getConfig()
    {
        // The cast holds because every constructor accepts only an IKeystoreConfig or builds a
        // KeystoreConfigImp.
        return (IKeystoreConfig) super.getConfig();
    }
    
    @Override
    public String getDescription()
    {
        return mDescription;
    }

    @Override
    public String getKeystoreFile()
    {
        return mKeystoreFile;
    }

    @Override
    public String getKeystoreName()
    {
        return mKeystoreName;
    }

    @Override
    public String getKeystorePassword()
    {
        return mKeystorePassword;
    }

    @Override
    public void setDescription(String description)
    {
        this.mDescription = description;        
    }

    @Override
    public void setKeystoreFile(String file)
    {
        this.mKeystoreFile = file;        
    }

    @Override
    public void setKeystoreName(String name)
    {
        this.mKeystoreName = name;        
    }

    @Override
    public void setKeystorePassword(String passwd)
    {
        this.mKeystorePassword = passwd;
    }
    
    @Override
    public IKeystoreObject shallowCopy()
    {
        // Only a clone of the config and the same context carry over; file, name, password and
        // description are not copied by this method.
        IKeystoreObject obj = new KeystoreObjectImp(this.getConfig().clone());
        obj.setContext(getContext());
        return obj;
    }
    
    @Override
    public String getTypeName()
    {
        return IKeystoreObject.class.getName();
    }
    
    @Override
    public void updateConfigStrings()
    {     
    }

}
