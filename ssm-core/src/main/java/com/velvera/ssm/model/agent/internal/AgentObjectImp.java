/*
 * Holds one agent's model state: its acceptors, plugins and allowed addresses, each in a map keyed
 * by the object's key or address text, plus plain string settings and a free-form data map.
 * Lookups read those maps, and list getters return new ArrayList copies, so callers can add or
 * remove entries without changing the agent. The three maps are created in setDefaultValue, which
 * must run before any add or get touches them. unload tears the agent down by unloading each
 * plugin and then emptying the maps.
 */
package com.velvera.ssm.model.agent.internal;

import com.velvera.ssm.config.agent.IAgentConfig;
import com.velvera.ssm.config.agent.internal.AgentConfigImp;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.agent.IAcceptorObject;
import com.velvera.ssm.model.agent.IAgentObject;
import com.velvera.ssm.model.internal.RootObjectImp;
import com.velvera.ssm.model.plugin.IPluginObject;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AgentObjectImp extends RootObjectImp implements IAgentObject
{
	private static final long serialVersionUID = 1L;
	
	
	private Map<String, IAcceptorObject> acceptors;
    private Map<String, InetAddress> allowedIps;
    private Map<String, IPluginObject> plugins;
    
    /**
     * Raw allow-IP and acceptor settings kept as strings, separate from the allowedIps and
     * acceptors maps; setting one does not fill the other.
     */
    private String mAllowIps;
    private String mAcceptor;
    
    private String mAgentKeystore;
    private String mTrustKeystore;
    
    private String mDescription;
    private String mAgentName;
    private String mPluginPath;
    private String mVersion;
    
    private Integer mThreadpoolSize;
    
    /**
     * Arbitrary per-agent values keyed by string; unlike the other maps it is built by the field
     * initializer, and unload leaves it untouched.
     */
    private Map<String, Object> mData = new HashMap<String, Object>();
    public AgentObjectImp(IAgentConfig config)
    {
        super(config, null);
    }
    
    public AgentObjectImp()
    {
        super(new AgentConfigImp(), null);
    }
    
    public AgentObjectImp(IAgentConfig config, IModelContext ctx)
    {
        super(config, ctx);
    }

    @Override
    protected void setDefaultValue()
    {
        // Assigns new empty maps, so calling this again discards anything already added.
        acceptors = new HashMap<String, IAcceptorObject>();
        allowedIps = new HashMap<String, InetAddress>();
        plugins = new HashMap<String, IPluginObject>();
        
        // A missing version in the config gives the object's version "NA", and a missing thread
        // pool size gives 50; values that the config does hold are not copied into the object's
        // fields here.
        if(null == this.getConfig().getVersion())
        {
            this.setVersion("NA");
        }
        if(null == this.getConfig().getThreadpoolSize())
        {
            this.setThreadpoolSize(50);
        }
        
    }

    @Override
    public String getKey()
    {
        // The agent name doubles as the key, so an agent with no name has a null key.
        return getAgentName();
    }

    @Override
    public IAgentObject shallowCopy()
    {
        // The copy gets a cloned config and the same context, and the same acceptor instances are
        // re-added one by one so each lands under its own key; plugins, allowed addresses, data
        // and the fields set through setters are not copied.
        IAgentObject obj = new AgentObjectImp(this.getConfig().clone());
        for(IAcceptorObject a : this.getAcceptors())
            obj.addAcceptor(a);
        
        obj.setContext(this.getContext());
        return obj;
    }
    
    @Override
    public IAgentConfig getConfig()
    {
        return (IAgentConfig)super.getConfig();
    }

    @Override
    public String getDescription()
    {
        return this.mDescription;
    }

    @Override
    public void setDescription(String description)
    {
        this.mDescription = description;
    }
    
    @Override
    public String getTypeName()
    {
        return IAgentObject.class.getName();
    }
    
    @Override
    public void addAcceptor(IAcceptorObject acceptor)
    {
        // A second acceptor with the same key replaces the first.
        acceptors.put(acceptor.getKey(), acceptor);
    }

    @Override
    public List<IAcceptorObject> getAcceptors()
    {
        return new ArrayList<IAcceptorObject>(this.acceptors.values());
    } 

    @Override
    public IAcceptorObject getAcceptor(String name)
    {
        return acceptors.get(name);
    }
    
    @Override
    public String getAgentName()
    {
        return mAgentName;      
    }
    
    @Override
    public String getPluginPath()
    {
    	return mPluginPath;
    }

    @Override
    public void setAgentName(String agentName)
    {
        this.mAgentName = agentName;
    }
    
    @Override
    public void setPluginPath(String pluginPath)
    {
        this.mPluginPath = pluginPath;
    }
    
    @Override
    public void addAllowIp(InetAddress ip)
    {
        allowedIps.put(ip.getHostAddress(), ip);
    }

    @Override
    public InetAddress getAllowIp(String key)
    {
        return allowedIps.get(key);
    }
    
    @Override
    public List<InetAddress> getAllowIps()
    {
        return new ArrayList<InetAddress>(allowedIps.values());
    }

    @Override
    public String getVersion()
    {
        return mVersion;
    }

    @Override
    public void setVersion(String version)
    {
        this.mVersion = version;
    }

    @Override
    public void addPlugin(IPluginObject po)
    {
        this.plugins.put(po.getKey(), po);
    }

    @Override
    public IPluginObject getPlugin(String key)
    {
        return this.plugins.get(key);
    }

    @Override
    public List<IPluginObject> getPlugins()
    {
        return new ArrayList<IPluginObject>(this.plugins.values());
    }

    @Override
    public boolean hasPlugin(String key)
    {
        return this.plugins.containsKey(key);
    }

    @Override
    public void unload()
    {
        // Each plugin is unloaded before the maps are cleared; afterwards the agent holds no
        // acceptors, plugins or addresses but keeps its string settings and data.
        Iterator<IPluginObject> iter = plugins.values().iterator();
        
        while(iter.hasNext())
        {
            IPluginObject po = iter.next();
            po.unload();
        }
        
        allowedIps.clear();
        acceptors.clear();
        plugins.clear();        
    }
    
    @Override
    public Integer getThreadpoolSize()
    {
        return mThreadpoolSize;
    }

    @Override
    public void setThreadpoolSize(Integer size)
    {
        this.mThreadpoolSize = size;
    }
    
    
    
    @Override
    public void updateConfigStrings()
    {
    }

    @Override
    public String getAllowIp()
    {
        return mAllowIps;
    }

    @Override
    public void setAllowIp(String ip)
    {
        this.mAllowIps = ip;
    }

    @Override
    public String getAcceptor()
    {
        return mAcceptor;
    }

    @Override
    public void setAcceptor(String iface)
    {
        this.mAcceptor = iface;
    }

    @Override
    public String getAgentKeystore()
    {
        return mAgentKeystore;
    }

    @Override
    public void setAgentKeystore(String ks)
    {
        this.mAgentKeystore = ks;
    }

    @Override
    public String getTrustKeystore()
    {
        return mTrustKeystore;
    }

    @Override
    public void setTrustKeystore(String ks)
    {
        this.mTrustKeystore = ks;
    }
    
    @Override
    public Object getData(String key)
    {  
    	return mData.get(key);
    }
    
    @Override
    public void setData(String key, Object obj)
    {    
    	this.mData.put(key, obj);
    }


}
