/*
 * Unchecked I2C exception naming the missing device, its driver and its chip; the device and
 * driver names can be replaced later, but the chip name is fixed at construction.
 */
package com.velvera.ssm.tmhealth.model;

public class I2CDeviceNotExistException extends I2CException {

	private static final long serialVersionUID = -2396578852676362009L;

	/**
	 * These empty defaults are overwritten by the constructor, which stores its arguments as
	 * given, null included.
	 */
	private String mDeviceName = "";
	private String mDriverName = "";
	private String mChipName = "";

	public I2CDeviceNotExistException(String meesage, String deviceName,
			String driverName, String chipName) {
		super(meesage);

		this.mDeviceName = deviceName;
		this.mDriverName = driverName;
		this.mChipName = chipName;
	}

	public String getDriverName() {
		return mDriverName;
	}

	public void setDriverName(String driverName) {
		this.mDriverName = driverName;
	}

	public String getDeviceName() {
		return mDeviceName;
	}

	public void setDeviceName(String deviceName) {
		this.mDeviceName = deviceName;
	}

	public String getChipName() {
		return mChipName;
	}
}
