/*
 * Message-only DAOCheckException for a duplicate recipient name; its type stays Unknown.
 */
package com.velvera.ssm.dao.exception;

public class DuplicateRecipientNameException extends DAOCheckException {
	private static final long serialVersionUID = 1L;
	public DuplicateRecipientNameException(String msg) {
		super(msg);
	}
}
