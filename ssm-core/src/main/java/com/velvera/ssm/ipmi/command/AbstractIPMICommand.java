/*
 * Base for BMC commands carried out over IPMI. Each instance holds the BMC config for one target
 * and an IPMI config derived from it. All subclasses share one command factory and one session
 * handler through static fields. setBMCInterfaceConfig must be called before canExecute or any
 * subclass work, because both read bmcConfig.
 */
package com.velvera.ssm.ipmi.command;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.ipmi.IpmiInterfaceConfigCreator;
import com.velvera.ssm.ipmi.connection.SessionControllerHandler;
import com.velvera.ssm.ipmi.connection.SessionControllerHandlerFactory;

public abstract class AbstractIPMICommand implements BMCCommand {

    /**
     * Static and shared by every command instance; setIpmiCommandCreator swaps it for all of them
     * at once.
     */
    protected static IPMICommandCreator ipmiCommandCreator = new IPMICommandCreator();
    /**
     * Shared the same way; the handler set here is also the one that canExecute passes to the
     * detection probe.
     */
    protected static SessionControllerHandler sessionControllerHandler = SessionControllerHandlerFactory.create();
    protected IPMIInterfaceConfig ipmiConfig;
    protected BmcInterfaceConfig bmcConfig;

    @Override
    public boolean canExecute(ErrorCollector exCollector) {
        // Passes the concrete subclass so that any error gathered during detection is recorded
        // against that command type.
        return DetectIPMIUtility.detectIPMI( bmcConfig, exCollector, sessionControllerHandler, this.getClass() );
    }
    
    @Override
    public String getCmdCheckType() {
    	return "RMCP_PLUS";
    }

    @Override
    public void setBMCInterfaceConfig(BmcInterfaceConfig config) {
        bmcConfig = config;
        // Rebuilt on every call, so ipmiConfig always matches the most recent bmcConfig.
        ipmiConfig = IpmiInterfaceConfigCreator.create(bmcConfig);
    }

    @Override
    public BmcInterfaceConfig getBMCInterfaceConfig() {
        return bmcConfig;
    }
    
    public static void setIpmiCommandCreator(IPMICommandCreator ipmiCommandCreator) {
        AbstractIPMICommand.ipmiCommandCreator = ipmiCommandCreator;
    }

    public static void setSessionControllerHandler(SessionControllerHandler sessionControllerHandler) {
        AbstractIPMICommand.sessionControllerHandler = sessionControllerHandler;
    }

}
