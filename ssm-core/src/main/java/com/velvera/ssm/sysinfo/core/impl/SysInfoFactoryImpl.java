/*
 * Singleton factory that forwards each call to the element object held by a SysInfoNameEnum
 * constant. It returns that object's records or display fields, or an empty array when the
 * constant holds no object.
 */
package com.velvera.ssm.sysinfo.core.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElementInfo;
import com.velvera.ssm.sysinfo.core.ISysInfoFactory;
import com.velvera.ssm.sysinfo.core.SysInfoException;

import java.util.Map;

public class SysInfoFactoryImpl implements ISysInfoFactory {

    private static ISysInfoFactory instance = null;

    private SysInfoFactoryImpl(){
    }

	public static ISysInfoFactory getInstance() {
		// Created lazily on the first call, and later calls return the same object.
		if (instance == null){
			instance = new SysInfoFactoryImpl();
		}
		return instance;
	}

	public String[][] getRecords(SysInfoNameEnum sine) throws SysInfoException {
		String[][] raw = new String[0][];
		if (null != sine.getObject()) {
			raw = sine.getObject().getRecords();
		}
		return raw;
	}

	public String[][] getRecords(SysInfoNameEnum sine, Integer[] integers)
			throws SysInfoException {
		String[][] raw = new String[0][];
		if (null != sine.getObject()) {
			raw = sine.getObject().getRecords(integers);
		}
		return raw;
	}

	public String[][] getRecords(SysInfoNameEnum sine, Map<String, String> map)
			throws SysInfoException {
		String[][] raw = new String[0][];
		if (null != sine.getObject()) {
			raw = sine.getObject().getRecords(map);
		}
		return raw;
	}

	@Override
	public <T extends IElementInfo> T getObject(SysInfoNameEnum sine) {
		// Unchecked cast: if T does not match the stored object, the caller gets a
		// ClassCastException at the point of assignment. Null comes back when no object is held.
		return (T) sine.getObject();
	}
	public String[] getField(SysInfoNameEnum sine) {
		String[] raw = new String[0];
		if (null != sine.getObject()) {
			raw = sine.getObject().getDisplayFields();
		}
		return raw;
	}

}
