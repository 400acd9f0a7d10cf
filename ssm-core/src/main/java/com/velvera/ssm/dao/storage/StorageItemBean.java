/*
 * Adds descriptive drive fields to ItemBean, namely controller, model, interface type, model
 * family, media type, serial number, size and slot. Each of these is kept as a plain string with a
 * matching getter and setter, and nothing here parses or checks the values.
 */
package com.velvera.ssm.dao.storage;

import com.velvera.ssm.dao.health.vo.ItemBean;

public class StorageItemBean extends ItemBean {

	private static final long serialVersionUID = 1L;

	private String mController;

	private String mModel;

	private String mInterfaceType;

	private String mModelFamily;

	private String mMediaType;

	private String mSN;

	/**
	 * Kept as text, so any units or number format come from whoever sets it.
	 */
	private String mSize;
	
	private String mSlotId;
	
	public void setSize(String theSize){
		mSize = theSize;
	}
	
	public String getSize(){
		return mSize;
	}
	
	public void setSN(String theSN){
		mSN = theSN;
	}
	
	public String getSN(){
		return mSN;
	}
	
	public void setMediaType(String theType){
		mMediaType = theType;
	}
	
	public String getMediaType(){
		return mMediaType;
	}
	
	public void setModelFamily(String theFamily){
		mModelFamily = theFamily;
	}
	
	public String getModelFamily(){
		return mModelFamily;
	}

	public void setInterfaceType(String theType){
		mInterfaceType = theType;
	}
	
	public String getInterfaceType(){
		return mInterfaceType;
	}
	
	public void setModel(String theName){
		mModel = theName;
	}
	
	public String getModel(){
		return mModel;
	}
	
	public void setController(String theName){
		mController= theName;
	}
	
	public String getController(){
		return mController;
	}
	
	public String getSlotId() {
		return mSlotId;
	}

	public void setSlotId(String mSlotId) {
		this.mSlotId = mSlotId;
	}

	/**
	 * Both overrides delegate to ItemBean and read none of the fields declared here, so two items
	 * differing only in these fields compare as ItemBean decides.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
}
