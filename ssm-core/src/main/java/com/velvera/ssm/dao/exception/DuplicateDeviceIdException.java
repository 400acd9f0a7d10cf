/*
 * DAOCheckException that also carries the list of clashing device ids.
 */
package com.velvera.ssm.dao.exception;

import java.util.List;

public class DuplicateDeviceIdException extends DAOCheckException{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Holds the caller's list reference as given, which may be null, so later changes to that list
	 * show through getDuplicateList.
	 */
	private List<Integer> duplicateIdList = null;
	
	public DuplicateDeviceIdException(String msg, List<Integer> duplicateIdList) {
		super(msg);
		this.duplicateIdList = duplicateIdList;
	}

	public List<Integer> getDuplicateList() {
		return duplicateIdList;
	}

	public void setDuplicateList(List<Integer> duplicateList) {
		this.duplicateIdList = duplicateList;
	}
	
	
}
