/*
 * Mutable holder for the inputs of one BMC update: the target BMC connection, image file, timeout
 * and four update flags, each keeping its Java default (null, 0 or false) until set.
 * UpdateBmcCallable requires this type and copies the flags in its constructor, so setting them
 * afterwards does not change that callable.
 */
package com.velvera.ssm.tasks.callable;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

import java.io.File;

/**
 * This class is used to set up parameters to call Redfish API to update BMC image.
 *
 */
public class UpdateBmcParams implements UpdateFwParams{
	
	private BmcInterfaceConfig bmcConfig;
	private boolean preserveCfg;
	private boolean preserveSdr;
	private boolean preserveSsl;
	/**
	 * Sent with the upload only when the target is a RoT host; asking for it on any other host
	 * makes isBackupImgSupport return false.
	 */
	private boolean backupImg;
	private File image;
	private int timeout;

	@Override
	public BmcInterfaceConfig getBmcConfig() {
		return bmcConfig;
	}

	@Override
	public void setBmcConfig(BmcInterfaceConfig bmcConfig) {
		this.bmcConfig = bmcConfig;
	}

	@Override
	public int getTimeout() {
		return timeout;
	}
	
	@Override
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
	@Override
	public File getImage() {
		return image;
	}

	@Override
	public void setImage(File image) {
		this.image = image;
	}

	public boolean isPreserveCfg() {
		return preserveCfg;
	}

	public void setPreserveCfg(boolean preserveCfg) {
		this.preserveCfg = preserveCfg;
	}

	public boolean isPreserveSdr() {
		return preserveSdr;
	}

	public void setPreserveSdr(boolean preserveSdr) {
		this.preserveSdr = preserveSdr;
	}

	public boolean isPreserveSsl() {
		return preserveSsl;
	}

	public void setPreserveSsl(boolean preserveSsl) {
		this.preserveSsl = preserveSsl;
	}

	public boolean isBackupImg() {
		return backupImg;
	}

	public void setBackupImg(boolean backupImg) {
		this.backupImg = backupImg;
	}

}
