/*
 * Message-only DAOCheckException for a duplicate contact group name; its type stays Unknown.
 */
package com.velvera.ssm.dao.exception;

public class DuplicateContactGroupNameException extends DAOCheckException {

	public DuplicateContactGroupNameException(String msg) {
		super(msg);
	}
}
