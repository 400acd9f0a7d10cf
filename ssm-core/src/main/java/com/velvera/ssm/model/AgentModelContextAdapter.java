/*
 * Wraps an IModelContext so callers can store and fetch agents, acceptors, keystores, plugins and
 * actions through typed methods instead of passing a class token each time. Each add method hands
 * the object unchanged to the context, and each getter asks the context for the matching interface
 * type, so all state lives in the context given to the constructor.
 */
package com.velvera.ssm.model;

import com.velvera.ssm.model.agent.IAcceptorObject;
import com.velvera.ssm.model.agent.IAgentObject;
import com.velvera.ssm.model.agent.IKeystoreObject;
import com.velvera.ssm.model.plugin.IActionObject;
import com.velvera.ssm.model.plugin.IPluginObject;

import java.util.List;

public class AgentModelContextAdapter
{
    /**
     * Set once in the constructor and used by every method without a check, so a null context
     * makes each call throw NullPointerException.
     */
    private IModelContext mContext = null;

    public AgentModelContextAdapter(IModelContext context)
    {
        mContext = context;
    }

    public void addAgent(IAgentObject obj)
    {
        mContext.addObject(obj);
    }

    public IAgentObject getAgent(String name)
    {
        return mContext.getObject(IAgentObject.class, name);
    }

    public List<IAgentObject> getAgents()
    {
        return mContext.getObjects(IAgentObject.class);
    }

    public void addAcceptor(IAcceptorObject obj)
    {
        mContext.addObject(obj);
    }

    public IAcceptorObject getAcceptor(String name)
    {
        return mContext.getObject(IAcceptorObject.class, name);
    }

    public List<IAcceptorObject> getAcceptors()
    {
        return mContext.getObjects(IAcceptorObject.class);
    }

    public void addKeystore(IKeystoreObject obj)
    {
        mContext.addObject(obj);
    }

    public IKeystoreObject getKeystore(String name)
    {
        return mContext.getObject(IKeystoreObject.class, name);
    }

    public List<IKeystoreObject> getKeystores()
    {
        return mContext.getObjects(IKeystoreObject.class);
    }


    /**
     * Returns objects of every type held by the context, not only the agent-related ones.
     */
    public List<IRootObject> getAll()
    {
        return mContext.getAllObjects();
    }

    public void addPlugin(IPluginObject obj)
    {
        mContext.addObject(obj);
    }

    /**
     * Plugins and actions go into the same context as agents, so getAll includes them too.
     */
    public void addAction(IActionObject obj)
    {
        mContext.addObject(obj);
    }
    
    public IPluginObject getPlugin(String name)
    {
        return mContext.getObject(IPluginObject.class, name);
    }
    
    public List<IPluginObject> getPlugins()
    {
        return mContext.getObjects(IPluginObject.class);
    }
    
    public IActionObject getAction(String name)
    {
        return mContext.getObject(IActionObject.class, name);
    }
    
    public List<IActionObject> getActions()
    {
        return mContext.getObjects(IActionObject.class);
    }
}
