package com.velvera.ssm.plugin.sum.bootmenu.strategy.impl;

import com.velvera.ssm.plugin.sum.bootmenu.strategy.BootMenuStrategy;

/**
 * This factory works to find suitable boot menu strategy according to the BIOS configuration 
 */
public class BootMenuStrategyFactory {
	
	private BootMenuStrategyFactory() {}

	/**
	 * Returns a suitable boot menu strategy according to the BIOS configuration.
	 * 
	 * @param content The BIOS configuration from SUM command.
	 * @return The boot menu strategy that can boot from specified boot device.
	 */
	public static BootMenuStrategy createStrategy(String content) {
		// The first strategy whose isSupport accepts the content wins, so the order here sets
		// precedence. A configuration that carries the markers of two strategies goes to the
		// earlier one. X9's single "1st Boot Device=" marker is tried last.
		XmlUEFIOnlyBootMenuStrategy xmlUEFIOnlyBootMenuStrategy = new XmlUEFIOnlyBootMenuStrategy();
		if (xmlUEFIOnlyBootMenuStrategy.isSupport(content)) {
			return xmlUEFIOnlyBootMenuStrategy;
		}
		
		XmlBootMenuStrategy xmlBootStrategy = new XmlBootMenuStrategy();
		if (xmlBootStrategy.isSupport(content)) {
			return xmlBootStrategy;
		}
		
		X10BootMenuStrategy x10Strategy = new X10BootMenuStrategy();
		if (x10Strategy.isSupport(content)) {
			return x10Strategy;
		}
		
		UEFIOnlyBootMenuStrategy uefiOnlyStrategy = new UEFIOnlyBootMenuStrategy();
		if (uefiOnlyStrategy.isSupport(content)) {
			return uefiOnlyStrategy;
		}

		X9BootMenuStrategy x9Strategy = new X9BootMenuStrategy();
		if (x9Strategy.isSupport(content)) {
			return x9Strategy;
		}
		
		// Null when no strategy accepts the content; callers must check for it.
		return null;
	}
}
