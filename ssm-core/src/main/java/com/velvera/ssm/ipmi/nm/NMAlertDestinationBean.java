/*
 * Holds three single-byte alert destination settings and a manufacturer ID byte array through
 * plain getters and setters, with no validation of any value.
 */
package com.velvera.ssm.ipmi.nm;

import java.util.Arrays;

public class NMAlertDestinationBean {
	private byte mAlertStringSelector;
	private byte mDestinationSelector;
	private byte mChannelNumber;
	private byte[] mManufacturersID;
		
	public byte getAlertStringSelector() {
		return mAlertStringSelector;
	}
	public void setAlertStringSelector(byte alertStringSelector) {
		mAlertStringSelector = alertStringSelector;
	}
	public byte getDestinationSelector() {
		return mDestinationSelector;
	}
	public void setDestinationSelector(byte destinationSelector) {
		mDestinationSelector = destinationSelector;
	}

	public byte getChannelNumber() {
		return mChannelNumber;
	}
	public void setChannelNumber(byte channelNumber) {
		mChannelNumber = channelNumber;
	}
	/**
	 * Returns a fresh copy, so callers cannot change the stored bytes; the result is null only if
	 * the setter was never called.
	 */
	public byte[] getManufacturersID() {
		return mManufacturersID == null ? null : Arrays.copyOf(mManufacturersID, mManufacturersID.length);
	}
	public void setManufacturersID(byte[] manufacturersID) {
		// A null argument is stored as an empty array, so after any set call the getter returns a
		// non-null array.
		if(manufacturersID == null) {
			mManufacturersID = new byte[0];
		} else {
			mManufacturersID = Arrays.copyOf(manufacturersID, manufacturersID.length);
		}
	}
	
}
