package com.velvera.ssm.deployos.syslog;

/**
 * the progress transition listener
 * 
 */
public interface IProgressTransitionListener {
    /**
     * Called for each transition; DeployHost catches and prints anything thrown here.
     */
    public void change(DeployHost aHost, ProgressTransitionEnum aStateTrans);
}
