/*
 * Runs on its own thread, started by RedetectLink, so the agent restart happens off the Ajax
 * request thread.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.agent.AgentAdminProvider;

/**
 * Restart the Agent service automatically.
 */
class RedetectRestartTask implements Runnable
{
    final RedetectLink link;
    
    RedetectRestartTask(RedetectLink link){
        this.link = link;
    }

    @Override
    public void run() 
    {
        AgentAdminProvider.getDefaultInstance().restart(5);
    }
}
