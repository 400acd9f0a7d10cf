/*
 * Message-only DAOCheckException for a duplicate customer id; its type stays Unknown.
 */
package com.velvera.ssm.dao.exception;

public class DuplicateCustomerIdException extends DAOCheckException {

	private static final long serialVersionUID = 1L;

	public DuplicateCustomerIdException(String msg) {
		super(msg);
	}
}
