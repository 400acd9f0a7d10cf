/*
 * Runs the check command of one monitored service and returns its plugin result. exec builds the
 * command by expanding macros in the command object's command line, then fills argument macros
 * from the service's command-with-arguments string, picks a timeout, and routes IPMI services
 * through a lock keyed by address before execInternal. execInternal either runs the command
 * in-process as embedded Java, with a file-backed result store under a per-host directory, or
 * hands it to PluginInvocater as an external plugin.
 */
package com.velvera.ssm.server.scheduling;

import com.velvera.ssm.common.Features;
import com.velvera.ssm.common.MacroUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.embedded.EmbeddedJavaContext;
import com.velvera.ssm.common.embedded.EmbeddedJavaManager;
import com.velvera.ssm.ipmi.IPMIFeatures;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.model.utils.ModelUtils;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.resultstore.FileCheckResultStore;
import com.velvera.ssm.resultstore.ICheckResultStore;
import com.velvera.ssm.server.macro.MacroHandler;
import com.velvera.ssm.server.macro.ReplaceMacroException;
import com.velvera.ssm.server.monitor.IServiceItem;
import com.velvera.ssm.server.util.IPMILockStore;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobExecutor {
    private static Logger logger = LoggerFactory.getLogger(JobExecutor.class);
            
    /**
     * Both fields come from the service item at construction and are not reassigned afterwards.
     */
    private IServiceObject serviceObj;
    private IServiceItem serviceItem;
    
    private static final String FILE_EXE_SUMMARY_JSON = "_summary.json";

    /**
     * Instantiates a new job executor.
     *
     * @param aServiceItem the service item
     */
    public JobExecutor(IServiceItem aServiceItem) {
        this.serviceItem = aServiceItem;
        this.serviceObj = aServiceItem.getObject();
    }
    
    public IPluginState exec() {
        // For backup plan, execute (command name + arguments)
    	String strCheckCommand = serviceObj.getCheckCommandWithArgs();        
        
        // But for the main execution, it should be (execution command + argument list from ServiceObj)
        // MACRO could be with $HOSTADDRESS$, $ARG
        String exeCommand = fetchCommand();
                
        // Runs after fetchCommand, so argument macros are resolved on the command line whose other
        // macros are already expanded.
        exeCommand = MacroUtil.replaceArgumentMacros(exeCommand, strCheckCommand);       
        logger.trace("Execute service check command with MACRO replacement = {}", exeCommand);

        Integer timeout = -1;
        // A service timeout of zero or less falls back to the service provider instance's timeout;
        // if that is also not positive, execInternal runs the plugin without a timeout.
        if ((timeout = serviceObj.getCheckTimeout()) <= 0) { // service check timeout
            timeout = (serviceObj.getInstance()).getServiceCheckTimeout();// service provider timeout
        }

        // IPMI checks go through a lock that IPMILockStore returns for the IPMI address, so checks
        // holding the same lock run one at a time.
        if (ModelUtils.isIPMIService(serviceObj)) {
            return executeWithLock(exeCommand, timeout, serviceObj);
        } else {
            return execInternal(exeCommand, timeout);
        }
    }

    private String fetchCommand() {
        ICommandObject commandObj = serviceObj.getCheckCommand();

        try {
            String exeCommand = MacroHandler.replaceMacros(serviceItem, commandObj.getCommandLine());
            return exeCommand;
        } catch (ReplaceMacroException ex) {
            // Macro failures become an unchecked IllegalStateException with the original as its
            // cause, so callers of exec need not handle ReplaceMacroException.
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    private IPluginState execInternal(String exeCommand, Integer timeout) {
        EmbeddedJavaContext execCtx = new EmbeddedJavaContext(exeCommand).setTimeout(timeout);

        // For embedded Java the result store file is base path / host id / command name plus
        // "_summary.json", e.g. host 12 and command check_sel give
        // <base>/12/check_sel_summary.json; the store is supplied through a lambda rather than
        // built here.
        if (execCtx.isEmbeddedJava()) {
            final Path storeBasePath = Paths.get(Features.value(IPMIFeatures.SEL_BASE_PATH));
            String cmdName = serviceObj.getCheckCommand().getCommandName();
            int hostOid = serviceObj.getHost().getId();
            final Path storePath = storeBasePath.resolve(String.valueOf(hostOid)).resolve(cmdName + FILE_EXE_SUMMARY_JSON);
            
            execCtx.setResource(ICheckResultStore.class, () -> {return new FileCheckResultStore(storePath);});

            return EmbeddedJavaManager.executeEmbeddedJava(execCtx);
        }
        
        // A positive timeout is passed to PluginInvocater; zero or a negative value runs the
        // external command with no limit.
        if (timeout > 0) {
            logger.debug("Execute cmd by using PluginInvocater with timeout = {}", timeout);

            return PluginInvocater.execute(exeCommand, timeout);
        } else {
            logger.debug("Execute cmd by using PluginInvocater without timeout");

            return PluginInvocater.execute(exeCommand);
        }
    }
    
    private IPluginState executeWithLock(String aExeCommand, int aTimeout, IServiceObject aServiceObj) throws PluginExecutionException {
        IHostObject hostObj = aServiceObj.getHost();
        // The IPMI address is preferred, and an empty one falls back to the host's main address,
        // so the lock key is one of the two.
        String ipmiIP = StringUtil.isEmpty(hostObj.getIpmiAddress()) ? hostObj.getAddress()
                : hostObj.getIpmiAddress();
        Lock lock = IPMILockStore.get().getLock(ipmiIP);

        try {
            // The lock is released in finally, so a check that throws does not leave the address
            // locked for later checks.
            lock.lock();
            return execInternal(aExeCommand, aTimeout);
        } finally {
            lock.unlock();
        }
    }
}
