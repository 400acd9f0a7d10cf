/*
 * Message-only DAOCheckException for a duplicate company name; its type stays Unknown.
 */
package com.velvera.ssm.dao.exception;

public class DuplicateCompanyNameException extends DAOCheckException {
	private static final long serialVersionUID = 1L;
	public DuplicateCompanyNameException(String msg) {
		super(msg);
	}
}
