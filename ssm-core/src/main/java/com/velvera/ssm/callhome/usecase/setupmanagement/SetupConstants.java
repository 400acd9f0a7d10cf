/*
 * Shared constants for setup management: a sentinel id for a new setup, user-facing error
 * messages, and labels for id types.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement;

public interface SetupConstants {
	/**
	 * The sentinel is kept both as an int and as its string form, so it can be compared with
	 * parsed ids and with raw input text.
	 */
	public static final int NEW_SETUP_ID = -1;
	public static final String NEW_SETUP_ID_INPUT = "-1";
	
	public static final String DUPLICATE_SETUP_NAME = "A setup name is duplicated.";
	public static final String SETUP_ID_IS_INVALID = "SetupID is invalid.";
	public static final String CUSTOMER_ID_IS_INVALID = "CustomerID is invalid.";
	public static final String RECIPIENT_ID_IS_INVALID = "RecipientID is invalid.";
	public static final String SETUP_NAME_IS_INVALID = "Setup name is invalid.";	
	public static final String AT_LEAST_ONE_RECIPIENT_IS_REQUIRED = "At least one recipient is required.";
	public static final String SETUP_NOT_FOUND = "Cannot update the setup. The setup might have been deleted. Please try again.";
	public static final String NO_SETUP_ID_WAS_FOUND = "No setup ID was found.";
	
	/**
	 * These id-type labels fit the idTypePrefix argument of SetupManagementUtil.getOid, which
	 * builds messages such as "Host OID [x] is invalid."
	 */
	public static final String HOST_OID = "Host OID";
	public static final String HOST_GROUP_OID = "HostGroup OID";
	public static final String RECIPIENT_ID = "RecipientID";
	public static final String CUSTOMER_ID = "CustomerID";
	
	public static final String DUPLICATE_SETUP_ID = "A setup ID is duplicated.";
}
