/*
 * Supplies the fixed column names shown for a user account element. Both getters return a new
 * array copied from the shared static one, so callers can change the result without affecting
 * later calls.
 */
package com.velvera.ssm.sysinfo.element.useraccount.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.useraccount.IUserAccountInfo;

import java.util.Arrays;

/**
 * USER ACCOUNT INFO
 *
 */
public abstract class AbstractUserAccountInfo extends AbstractElementInfo implements IUserAccountInfo {
	private final static String[] displayFields = {"Name",
												   "Caption",
												   "Description",
												   "Full Name",
												   "Disabled",
												   "Domain"};

	@Override
	public String[] getDisplayFields() {
		return Arrays.asList(displayFields).toArray(new String[0]);
	}
	
	public static String[] getStaticDisplayFields() {
		return Arrays.asList(displayFields).toArray(new String[0]);
	}

}
