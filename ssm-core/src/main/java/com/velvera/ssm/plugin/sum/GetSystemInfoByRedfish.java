package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.sysinfo.GetSystemInfoStrategy;
import com.velvera.ssm.plugin.sysinfo.RedfishSystemInfoStrategyFactory;
import com.velvera.ssm.plugin.sysinfo.SystemInfoResult;

/**
 * The command refer to {@link RedfishSystemInfoStrategy} to get system information
 * 
 *
 */
public class GetSystemInfoByRedfish extends AbstractGetSystemInfo
{
    /**
     * The instance of {@link RedfishSystemInfoStrategyFactory} Class.
     */
    private RedfishSystemInfoStrategyFactory factory = RedfishSystemInfoStrategyFactory.get();
    
    /**
     * {@inheritDoc}
     * 
     * The command refer to {@link RedfishSystemInfoStrategy} to get system information
     */
    @Override
    protected IPluginState fetchSystemInfoData( SUMContext aContext )
    {
        // set with context
        sysinfoTools.setContext( aContext );
        // Context and content must both be on the tools before create, which picks the strategy
        // from them.
        sysinfoTools.setSysteminfoContent( sysinfoContent );
        // create instance of GetSystemInfoStrategy by criterion
        GetSystemInfoStrategy supportedSysinfoStrategy = factory.create( sysinfoTools );
        // execute
        SystemInfoResult sysinfoObj = supportedSysinfoStrategy.getSystemInfo();
        // Inherited field; it must be filled before the state is returned.
        allCategories = sysinfoObj.getAllCategories();
        // return a IPluginState obj
        return sysinfoObj.getState();
    }
}
