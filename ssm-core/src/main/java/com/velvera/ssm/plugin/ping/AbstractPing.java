/*
 * Runs a platform ping as a template: execute asks the subclass for the command line, runs it
 * through PluginInvocater, lets the subclass judge the output via processResult, and logs failures
 * at debug level. Any exception on that path is turned into a DOWN state by handleException, so
 * callers get a state rather than an exception.
 */
package com.velvera.ssm.plugin.ping;

import com.google.common.base.Throwables;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.HostStateEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginFactory;
import com.velvera.ssm.plugin.PluginInvocater;

import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** A wrapper class to invoke ping command.
 */
public abstract class AbstractPing 
    implements Ping
{
    private static Logger logger = LoggerFactory.getLogger(AbstractPing.class);
    
    private void logDebugResult(String host, String[] cmd, IPluginState state) {
        // Returns early unless debug is on and the ping failed, so successful pings and non-debug
        // runs skip joining the command.
        if( ! logger.isDebugEnabled() ){
            return;
        }
        
        if(state.getExitCode() == ExitCodeEnum.OK) {
            return;
        }
        
        logger.debug("Ping {} failed, cmd={}, result={}", host, StringUtil.apendStringsWithSeparator(" ", cmd), state.getOutputData());
    }
    
    @Override
    public IPluginState execute(String host, int timeout_in_seconds)
    {
        String[] cmds = null;         
        
        try {
            cmds = getCommandLine(host, timeout_in_seconds);
            IPluginState status = PluginInvocater.execute(cmds); 
            
            status = processResult(status, host); 
            
            logDebugResult(host, cmds, status);
            
            return status; 
        } 
        catch (Exception e) { 
            return handleException(e, host);
        }         
    }
    
    private IPluginState handleException(Exception e, String host) {
        
        IPluginState status = PluginFactory.createStatusInstance();
        // The DOWN host state's ordinal is mapped to an exit code, the same mapping the subclasses
        // use for a failed reply.
        status.setExitCode(ExitCodeEnum.valueOf(HostStateEnum.DOWN.ordinal()));    
        
        // Classification uses the innermost cause, so a wrapped UnknownHostException or
        // PluginExecutionException is still recognised; the summary for the latter shows the outer
        // exception.
        Throwable rootException = Throwables.getRootCause(e);
        if (rootException instanceof UnknownHostException) {
            status.setSummary(String.format("Unknown Host %s", host));
        }
        else if (rootException instanceof PluginExecutionException) {
            status.setSummary("PluginExecutionException : " + e.toString());
        }
        else {
            status.setSummary(Errors.getMessage(e));                
        }
        
        logger.warn("", e);
        return status;
    }
    
    protected abstract String[] getCommandLine(String host, int timeout_in_seconds);
    protected abstract IPluginState processResult(IPluginState status, String host);
}
