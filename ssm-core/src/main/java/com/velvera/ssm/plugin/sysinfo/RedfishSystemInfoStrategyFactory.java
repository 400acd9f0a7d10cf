/*
 * Eager singleton that picks the Redfish strategy for a target.
 */
package com.velvera.ssm.plugin.sysinfo;

import com.velvera.ssm.plugin.sum.util.GetSystemInfoTools;

public class RedfishSystemInfoStrategyFactory {
    private static RedfishSystemInfoStrategyFactory factory =  new RedfishSystemInfoStrategyFactory();

    private RedfishSystemInfoStrategyFactory(){
    }

    public static RedfishSystemInfoStrategyFactory get(){
        return factory;
    }

    public GetSystemInfoStrategy create (GetSystemInfoTools tools){
        GetSystemInfoStrategy strategy = null;
        // A CMM strategy is built first because applicability is an instance method. Its isSupport
        // makes an IPMI call, and a false answer falls back to RedfishGetSystemInfoStrategy.
        strategy = new RedfishGetCMMSystemInfoStrategy(tools);
        if (strategy.isSupport()){
            return strategy;
        }
        return new RedfishGetSystemInfoStrategy(tools);
    }
}
