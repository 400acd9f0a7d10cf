/*
 * Unchecked I2C exception carrying the list of missing driver names and a printable form of that
 * list.
 */
package com.velvera.ssm.tmhealth.model;

import java.util.ArrayList;
import java.util.List;

public class I2CAdapterDriverNotExistException extends I2CException {

	private static final long serialVersionUID = 1L;

	private List<String> mDriverNameList = null;
	private String mDriverNames = "";

	public I2CAdapterDriverNotExistException(Throwable throwable,
			List<String> driverNames) {
		super(throwable);
		initDriverNames(driverNames);
	}

	public I2CAdapterDriverNotExistException(String meesage,
			List<String> driverNames) {
		super(meesage);
		initDriverNames(driverNames);
	}

	public I2CAdapterDriverNotExistException(Throwable throwable,
			String meesage, List<String> driverNames) {
		super(meesage);
		initCause(throwable);
		initDriverNames(driverNames);
	}

	private void initDriverNames(List<String> driverNames) {
		this.mDriverNameList = driverNames;
		StringBuffer sb = new StringBuffer("");
		// A null list fails here with NullPointerException, so every constructor needs a non-null
		// list.
		int size = mDriverNameList.size();
		for (int i = 0; i < size; i++) {
			if (i != 0) {
				sb.append(", ");
			}

			sb.append(mDriverNameList.get(i));
		}

		// The stored text takes List.toString form, so a two-name list gives [a, b].
		mDriverNames = mDriverNameList.toString();
	}

	public String getDriverNames() {
		return mDriverNames;
	}

	/**
	 * Replaces only the text; the list passed to the constructor stays unchanged.
	 */
	public void setDriverNames(String driverNames) {
		this.mDriverNames = driverNames;
	}

	/**
	 * Hands back the stored list itself, so edits by the caller change it.
	 */
	public List<String> getMissingDriverList() {
		if (mDriverNameList == null) {
			mDriverNameList = new ArrayList<String>();
		}

		return mDriverNameList;
	}
}
