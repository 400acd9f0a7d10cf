package com.velvera.ssm.tmhealth.mbversionhistory;

/**
 * Exception indicating a definition error with MBVersionHistory.
 */
public class MBVersionHistoryDefinitionException extends Exception {

    /**
     * Thrown by MBVersionFactory when a model's definition lacks a required key, has a blank value
     * or names an unknown check function. An absent model returns null instead.
     */
    private static final long serialVersionUID = -3974790344868440747L;

    /**
     * Construct an MBVersionHistoryDefinition Exception
     * @param message The error message
     */
	public MBVersionHistoryDefinitionException(String message) {
		super(message);
	}

	/**
	 * Construct an MBVersionHistoryDefinition Exception
	 * @param throwable The exception that caused the error
	 */
	public MBVersionHistoryDefinitionException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Construct an MBVersionHistoryDefinition Exception
	 * @param message The error message
	 * @param throwable The exception that caused the error
	 */
	public MBVersionHistoryDefinitionException(String message, Throwable throwable) {
		super(message, throwable);
	}

}
