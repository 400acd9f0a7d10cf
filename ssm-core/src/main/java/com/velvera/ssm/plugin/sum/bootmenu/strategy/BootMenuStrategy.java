package com.velvera.ssm.plugin.sum.bootmenu.strategy;

/**
 * The interface used to setup boot order
 */
public interface BootMenuStrategy {
	/**
	 * Use to modify the boot list to boot from CD-ROM.
	 * 
	 * @param content The BIOS configuration from SUM command.
	 * @return The new BIOS configuration to apply.
	 * @throws BootMenuStrategyException indicates can't reorder boot menu
	 */
	default String bootFromCDRom(String content) throws BootMenuStrategyException {
		// A strategy that does not override this refuses Legacy CD-ROM boot by throwing. Its
		// isSupportLegacyBoot answer should agree with which legacy methods it overrides.
		throw new BootMenuStrategyException("Don't support Legacy OS deployment on this platform.");
	}

	/**
	 * Use to modify the boot list to boot from Hard drive.
	 * 
	 * @param content The BIOS configuration from SUM command.
	 * @return The new BIOS configuration to apply.
	 * @throws BootMenuStrategyException indicates can't reorder boot menu
	 */
	default String bootFromHD(String content) throws BootMenuStrategyException {
		// Same rule as bootFromCDRom: without an override, Legacy hard-drive boot is refused.
		throw new BootMenuStrategyException("Don't support Legacy OS deployment on this platform.");
	}
	
	/**
	 * Use to modify the boot list to boot from UEFI CD-ROM.
	 * 
	 * @param content The BIOS configuration from SUM command.
	 * @return The new BIOS configuration to apply.
	 * @throws BootMenuStrategyException indicates can't reorder boot menu
	 */
	default String bootFromUEFICDRom(String content) throws BootMenuStrategyException {
		// A strategy that does not override this refuses UEFI boot. Its isSupportUEFIBoot answer
		// should agree.
		throw new BootMenuStrategyException("Don't support UEFI OS deployment on this platform.");
	}

	/**
	 * Use to modify the boot list to boot from UEFI Hard drive.
	 * 
	 * @param content The BIOS configuration from SUM command.
	 * @return The new BIOS configuration to apply.
	 * @throws BootMenuStrategyException indicates can't reorder boot menu
	 */
	default String bootFromUEFIHD(String content) throws BootMenuStrategyException {
		// Same rule as bootFromUEFICDRom, for UEFI hard-drive boot.
		throw new BootMenuStrategyException("Don't support UEFI OS deployment on this platform.");
	}
	
	/**
	 * Returns if the platform support UEFI boot
	 * 
	 * @return boolean
	 */
	boolean isSupportUEFIBoot();
	
	/**
	 * Returns if the platform support Legacy boot
	 * 
	 * @return boolean
	 */
	boolean isSupportLegacyBoot();
	
	/**
	 * Returns if the strategy is suitable to the bios configuration.
	 * 
	 * @param content The BIOS configuration from SUM command
	 * @return boolean
	 */
	boolean isSupport(String content);
}
