/*
 * Singleton that picks a system-info strategy by probing candidates in fixed order: CMM, then X9,
 * with RMCP as the fallback.
 */
package com.velvera.ssm.plugin.sysinfo;

import com.velvera.ssm.plugin.sum.util.GetSystemInfoTools;

public class SystemInfoStrategyFactory {
	private static SystemInfoStrategyFactory factory = new SystemInfoStrategyFactory();
	private SystemInfoStrategyFactory() {
		
	}
	
	public static SystemInfoStrategyFactory get() {
		return factory;
	}
	
	/**
	 * Each probe builds a new strategy from the same tools and keeps the first whose isSupport is
	 * true.
	 */
	public GetSystemInfoStrategy create(GetSystemInfoTools tools) {
		GetSystemInfoStrategy strategy = null;
		strategy = new GetCMMSystemInfoStrategy(tools);
		if(strategy.isSupport() == true) {
			return strategy;
		} else {
			strategy = new GetX9SystemInfoStrategy(tools);
			if(strategy.isSupport() == true) {
				return strategy;
			} else {
				// RMCP is returned without an isSupport check, so create never returns null.
				return new GetRMCPSystemInfoStrategy(tools);
			}
		}
		
	}
}
