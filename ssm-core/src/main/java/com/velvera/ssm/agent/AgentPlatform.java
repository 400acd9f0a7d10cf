package com.velvera.ssm.agent;

import com.velvera.ssm.model.agent.IAgentObject;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.model.plugin.internal.PluginExecutionContextImp;

/**
 * A platform provider, this class will provide environment for runtime.
 * 
 */

public class AgentPlatform {
    /**
     * One platform instance serves the whole process.
     */
    private static AgentPlatform mPlatform = new AgentPlatform();
    /**
     * Null until setAgent runs. Contexts created before that receive a null agent.
     */
    private IAgentObject mAgent = null;

    public static AgentPlatform getDefaultInstance() {
        return mPlatform;
    }

    /**
     * Generate an instance of plugin execution context.
     * 
     * @return new IPluginExecutionContext
     */
    public IPluginExecutionContext newPluginExecutionContext() {
        // Each call builds a fresh context from the agent set at that moment.
        return new PluginExecutionContextImp(mAgent);
    }  
    
    /**
     * Set a IAgentObject instance that will use to create an
     * IPluginExecutionContext
     * 
     * @param agent
     *            IAgentObject instance
     */
    public void setAgent(IAgentObject agent) {
        mAgent = agent;
    }

    /**
     * Get a IAgent Object instance.
     * 
     * @return IAgentObject instance
     */

    public IAgentObject getAgent() {
        return mAgent;
    }
}
