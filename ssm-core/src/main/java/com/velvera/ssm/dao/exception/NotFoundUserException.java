/*
 * Message-only DAOCheckException for a missing user; its type stays Unknown, not ObjectNotFound.
 */
package com.velvera.ssm.dao.exception;

public class NotFoundUserException extends DAOCheckException {

	private static final long serialVersionUID = 1L;
	public NotFoundUserException(String msg) {
		super(msg);
	}
}
