package com.velvera.ssm.usecase.directoryservice.checkconnection;

import java.util.List;

/**
 * <p>
 * When the user input invalid data range, throws the Exception.
 * </p>
 */
public class InvalidDataRangeException extends CheckDirectoryServiceConnectionException {
    private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * @param fieldNames field name
	 */
	public InvalidDataRangeException(List<String> fieldNames) {
		// Carries the names of input fields whose values fall outside the allowed range.
		super(fieldNames);
	}
}
