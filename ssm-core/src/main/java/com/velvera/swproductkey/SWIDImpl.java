/*
 * Holds an ID and name outside SWIDEnum; the int ID is narrowed to one byte.
 */
package com.velvera.swproductkey;

public class SWIDImpl implements SWIDInterface {
	
	private byte id;
	private String displayName;
	
	public SWIDImpl(int id, String displayName) {
		this.id = (byte)id;
		this.displayName = displayName;
	}

	@Override
	public String getDisplayName() {
		return this.displayName;
	}

	@Override
	public byte getID() {
		return this.id;
	}
}
