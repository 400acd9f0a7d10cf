/*
 * Wraps a service discovery config with runtime state: a check command object, a check timeout, a
 * description, and an insertion-ordered map of target service templates keyed by each template's
 * key. The key and the check-command string are read from and written to the config directly,
 * while the other fields live only on this object. Templates can be added, looked up by key,
 * listed as a copy and cleared, and the map is passed to the cleaner when the object is disposed.
 */
package com.velvera.ssm.model.server.internal;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.config.server.IServiceDiscoveryConfig;
import com.velvera.ssm.config.server.internal.ServiceDiscoveryConfigImp;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.internal.BaseObjectImpl;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.model.server.IServiceDiscoveryObject;
import com.velvera.ssm.model.server.IServiceObject;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Service Discovery Implementation
 */
public class ServiceDiscoveryObjectImp extends BaseObjectImpl implements IServiceDiscoveryObject
{
    private static final long serialVersionUID = 1L;

    private ICommandObject mCheckCommand;
    private Map<String, IServiceObject> mTargetServiceTemplates;
    private String mDescription;
    private Integer mCheckTimeout;

    public ServiceDiscoveryObjectImp ()
    {
        // A new empty config is created, so this object starts with a config of its own and no
        // context.
        super(new ServiceDiscoveryConfigImp(), null);
    }

    public ServiceDiscoveryObjectImp (IServiceDiscoveryConfig config)
    {
        super(config, null);
    }

    public ServiceDiscoveryObjectImp (IServiceDiscoveryConfig aConfig, IModelContext aContext)
    {
        super(aConfig, aContext);
    }

    public IServiceDiscoveryConfig getConfig ()
    {
        return (IServiceDiscoveryConfig)super.getConfig();
    }

    protected void setDefaultValue ()
    {
        mCheckCommand = null;
        mTargetServiceTemplates =  new LinkedHashMap<String, IServiceObject>();

        // The default of 120 is stored on this object only when the config has no timeout; when
        // the config has one, the field here is left as it was.
        if (null == this.getConfig().getCheckTimeout())
        {
            this.setCheckTimeout(120);
        }
    }

    public String getKey ()
    {
        return getConfig().getKey();
    }

    public String getTypeName ()
    {
        return IServiceDiscoveryObject.class.getName();
    }

    public IServiceDiscoveryObject shallowCopy ()
    {
        // Only the config is cloned; the check command and each template go to the copy as the
        // same references, so changes to them show in both objects.
        IServiceDiscoveryConfig cloneConfig = (IServiceDiscoveryConfig)mConfig.clone();
        // The one-argument constructor gives the copy no context, so the original's context is set
        // on it afterwards.
        IServiceDiscoveryObject cloneObject = new ServiceDiscoveryObjectImp(cloneConfig);

        cloneObject.setId(this.getId());
        cloneObject.setInstance(this.getInstance());
        cloneObject.setCheckCommand(mCheckCommand);
        for (IServiceObject aService : mTargetServiceTemplates.values())
        {
            cloneObject.addTargetServiceTemplate(aService);
        }
        cloneObject.setContext(this.getContext());
        return cloneObject;
    }

    public String getDescription ()
    {
        return mDescription;
    }

    public void setDescription (String aDescription)
    {
        mDescription = aDescription;
    }

    public void setCheckCommand (ICommandObject aCommand)
    {
        mCheckCommand = aCommand;
    }

    public ICommandObject getCheckCommand ()
    {
        return mCheckCommand;
    }
   
    public Integer getCheckTimeout()
    {
        return mCheckTimeout;
    }
    
    public void setCheckTimeout(Integer timeout)
    {
        mCheckTimeout = timeout;
    }

    public String getCheckCommandWithArgs ()
    {
        return getConfig().getCheckCommand();
    }

    public void setCheckCommandWithArgs (String cmdName)
    {
        getConfig().setCheckCommand(cmdName);
    }

    public void addTargetServiceTemplate (IServiceObject aServiceTemplate)
    {
        if (null == aServiceTemplate)
        {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        // A register value of 1 marks a concrete instance rather than a template
        if (1 == aServiceTemplate.getRegister())
        {
            throw new IllegalArgumentException("Cannot add non-template hosts");
        }
        // A template whose key is already present replaces the earlier one, and the map keeps that
        // key's first insertion position.
        mTargetServiceTemplates.put(aServiceTemplate.getKey(), aServiceTemplate);
    }

    public IServiceObject getTargetServiceTemplate (String aServiceTemplate)
    {
        return mTargetServiceTemplates.get(aServiceTemplate);
    }

    public List<IServiceObject> getTargetServiceTemplates ()
    {
        // Returns a new list in insertion order, so callers can change it without touching the
        // map.
        return new LinkedList<IServiceObject>(mTargetServiceTemplates.values());
    }

    @Override
    public void clearTargetServiceTemplates ()
    {
        mTargetServiceTemplates.clear();
    }

    @Override
    public void updateConfigStrings ()
    {
    }

    @Override
    public void dispose ()
    {
        super.dispose();
        // Base disposal runs first, then the template map is passed to the cleaner.
        Cleaner.close(mTargetServiceTemplates);
    }
}
