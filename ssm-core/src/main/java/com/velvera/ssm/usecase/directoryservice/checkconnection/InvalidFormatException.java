package com.velvera.ssm.usecase.directoryservice.checkconnection;

import java.util.List;

/**
 * <p>
 * When use input wrong format , throws the Exception.
 * </p>
 */
public class InvalidFormatException extends CheckDirectoryServiceConnectionException {
	private static final long serialVersionUID = 1L;
	/**
	 * Constructor
	 * @param fieldNames field name
	 */
	public InvalidFormatException(List<String> fieldNames) {
		// Carries keys such as "Host", "SecurityType" or "DomainName" that failed the format
		// check.
		super(fieldNames);
	}
}
