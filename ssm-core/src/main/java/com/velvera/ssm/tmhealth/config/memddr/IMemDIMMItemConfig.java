/*
 * One DIMM entry holding index, mux and slave bytes plus a description, set singly or from one
 * attribute string.
 */
package com.velvera.ssm.tmhealth.config.memddr;

public interface IMemDIMMItemConfig {
	
	byte getIndex();
	void setIndex(byte index);
	byte getMux();
	void setMux(byte mux);
	byte getSlave();
	void setSlave(byte slave);

	String getDescription();
	void setDescription(String description);
	
	void setAttribute(String attributeString);
}
