/*
 * Mutable holder for the inputs that a boot-from-installation-media strategy needs: the boot
 * option, an ISO path provider, the deploy and working directories, and the UEFI flag. The factory
 * hands it unchanged to whichever strategy it creates. Each field can be replaced through its
 * setter after construction, and no value is checked for null.
 */
package com.velvera.ssm.deployos.factory;

import com.velvera.ssm.bmc.bios.bootoption.BootOption;
import com.velvera.ssm.deployos.IsoPathProvider;

public class BootFromInstallationMediaData {
	private BootOption bootOption;
	
	private IsoPathProvider isoPathProvider;
	
	private String deployDir;
	
	private String workingDir;
	
	private boolean isUEFI;
	
	public BootFromInstallationMediaData(BootOption bootOption,  
			IsoPathProvider isoPathProvider,
			String deployDir,
			String workingDir,
			boolean isUEFI) {
		this.bootOption = bootOption;
		this.isoPathProvider = isoPathProvider;
		this.deployDir = deployDir;
		this.workingDir = workingDir;
		this.isUEFI = isUEFI;
	}

	public boolean isUEFI() {
		return isUEFI;
	}

	/**
	 * Takes the same flag that the constructor sets, so a later call overrides the value given at
	 * construction.
	 */
	public void setUEFI(boolean isUEFI) {
		this.isUEFI = isUEFI;
	}

	public BootOption getBootOption() {
		return bootOption;
	}

	public void setBootOption(BootOption bootOption) {
		this.bootOption = bootOption;
	}

	public IsoPathProvider getIsoPathProvider() {
		return isoPathProvider;
	}

	public void setIsoPathProvider(IsoPathProvider isoPathProvider) {
		this.isoPathProvider = isoPathProvider;
	}

	public String getDeployDir() {
		return deployDir;
	}

	public void setDeployDir(String deployDir) {
		this.deployDir = deployDir;
	}

	public String getWorkingDir() {
		return workingDir;
	}

	public void setWorkingDir(String workingDir) {
		this.workingDir = workingDir;
	}
}
