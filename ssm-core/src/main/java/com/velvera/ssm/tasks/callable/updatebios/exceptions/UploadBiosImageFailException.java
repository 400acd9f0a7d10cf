/*
 * Checked exception for a failed BIOS image upload that always pairs a message with its cause.
 */
package com.velvera.ssm.tasks.callable.updatebios.exceptions;

public class UploadBiosImageFailException extends Exception {
	private static final long serialVersionUID = 1L;
	public UploadBiosImageFailException(String str, Throwable ex){
		super(str,ex);
	}
}
