package com.velvera.ssm.dao.bios.internal;

/**
 * The object have parameters of command line.
 * 
 */
public class FlashOption {
	private String id;
	private String pwd;
	private String romFile;
	
	/**
	 * Leaves id and pwd null, so only the ROM file name is set.
	 */
	public FlashOption(final String romFile) {
		this.romFile = romFile;
	}
	
	public FlashOption(final String id, final String pwd, final String romFile) {
		this.id = id;
		this.pwd = pwd;
		this.romFile = romFile;
	}

	/**
	 * Get user id
	 * @return the user id
	 */
	public String getId() {
		return this.id;
	}
	
	/**
	 * Get password
	 * @return the password
	 */
	public String getPwd() {
		return this.pwd;
	}
	
	/**
	 * Get the name of ROM file
	 * @return the ROM file name
	 */
	public String getRomFile() {
		return this.romFile;
	}
}
