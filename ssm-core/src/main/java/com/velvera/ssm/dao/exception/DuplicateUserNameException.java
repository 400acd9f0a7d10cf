/*
 * Message-only DAOCheckException for a duplicate user name; its type stays Unknown.
 */
package com.velvera.ssm.dao.exception;

public class DuplicateUserNameException extends DAOCheckException {
	
	private static final long serialVersionUID = 1L;
	public DuplicateUserNameException(String msg) {
		super(msg);
	}
}
