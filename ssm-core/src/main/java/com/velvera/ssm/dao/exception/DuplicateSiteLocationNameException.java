/*
 * Message-only DAOCheckException for a duplicate site location name; its type stays Unknown.
 */
package com.velvera.ssm.dao.exception;

public class DuplicateSiteLocationNameException extends DAOCheckException {
	private static final long serialVersionUID = 1L;
	public DuplicateSiteLocationNameException(String msg) {
		super(msg);
	}
}
