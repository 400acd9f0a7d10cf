package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.sysinfo.GetSystemInfoStrategy;
import com.velvera.ssm.plugin.sysinfo.SystemInfoResult;
import com.velvera.ssm.plugin.sysinfo.SystemInfoStrategyFactory;

/**
 * The command refer to {@link RmcpSystemInfoStrategy} to get system information
 * 
 *
 */
public class GetSystemInfoByRmcp extends AbstractGetSystemInfo
{
    /**
     * The instance of {@link SystemInfoStrategyFactory} Class.
     */
    private SystemInfoStrategyFactory factory = SystemInfoStrategyFactory.get();

    /**
     * {@inheritDoc}
     * 
     * The command refer to {@link RmcpSystemInfoStrategy} to get system information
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

    /**
     * The common API implements Strategy Pattern to replace {@link SystemInfoStrategyFactory}.
     * 
     * @param factory
     *            The need replaced Factory Class.
     */
    void setSysinfoStrategyFactory( SystemInfoStrategyFactory factory )
    {
        // Package-private so code in this package can swap the factory; call it before
        // fetchSystemInfoData, which reads this field.
        this.factory = factory;
    }
}
