/*
 * Serializable holder for an enclosure's device id and slot count; the count is kept as a string.
 */
package com.velvera.ssm.dao.raid.vo;

import java.io.Serializable;

public class EnclosureBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int deviceID;

	private String numberofSlots;

	public int getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}

	public String getNumberofSlots() {
		return numberofSlots;
	}

	public void setNumberofSlots(String numberofSlots) {
		this.numberofSlots = numberofSlots;
	}
}
