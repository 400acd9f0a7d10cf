/*
 * Node Manager error for a device that lacks Node Manager support. The message is a fixed
 * sentence, and the one-argument constructor appends ": " and the given detail, e.g. "This device
 * does not support Node Manager: no response".
 */
package com.velvera.ssm.ipmi.nm;

import com.velvera.ssm.common.StringUtil;

/**
 * The exception for notify current platform doesn't support NM.
 *
 */
public class NotSupportNMException extends NMException {
	private static final long serialVersionUID = -4828075474254526939L;
	private static String NOT_SUPPORT_NM_MSG = "This device does not support Node Manager";

	public NotSupportNMException(){
		super(NOT_SUPPORT_NM_MSG);
	}
	
	public NotSupportNMException(String msg){
		super(StringUtil.apendStrings(NOT_SUPPORT_NM_MSG, ": ", msg));
	}
	
	@Override
	public String getMessage() {
		return super.getMessage();
	}
}
