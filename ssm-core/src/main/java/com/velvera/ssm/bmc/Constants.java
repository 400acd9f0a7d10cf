package com.velvera.ssm.bmc;

/**
 * Holds message text only; the private constructor prevents instances.
 */
public final class Constants {

    private Constants() {
	}

	/**
	 * BMC login failed
	 */
	public static final String LOGIN_FAILURE_MSG = "IPMI login failed.";
	
	/**
	 * BMC is not working properly.
	 */
	public static final String BMC_DEAD_MSG = "BMC is not available.";
	
	/**
	 * BMC authentication fails
	 */
	public static final String BMC_LOGIN_FAIL = "Login to the BMC failed.";
	
	/**
	 * The event subscription failed due to the number of
     * simultaneous subscriptions exceeding the limit of the implementation.
	 */
	public static final String BMC_SUBSCRIPTION_IS_FULL = "The event subscription failed due to the number of simultaneous subscriptions exceeding the limit of the implementation.";
	
	/**
	 * The BMC version is not supported.
	 */
	public static final String BMC_NOT_SUPPORT = "The BMC version is not supported.";

	/**
	 * Indicates that the software cannot contact the BMC using the IP address
	 * given for a BMC.
	 */
	public static final String BMC_CANNOT_CONNECT = "Can't connect to the BMC.";

	/**
	 * Indicates that the software cannot contact the BMC using a valid IP
	 * address supplied by the user, the BMC is unreachable.
	 */
	public static final String BMC_UNREACHABLE = "The BMC is unreachable. Please check your network configuration.";

	/**
	 * Indicates that there was an error response from the BMC.
	 */
	public static final String BMC_MSSAGE = "Some problems occurred when making a request to the BMC. BMC response: ";

	/**
	 * Indicates that the configuration contains an unsupported protocol.
	 */
	public static final String UNEXPECTED_PROTOCOL = "Unexpected protocol.";
	
	/**
	 * The message is shown if the node or host has no available product keys.
	 */
	public static final String NO_KEY_AVAILABLE = "No product key is found.";

	/**
	 * The message is shown if there are some product key errors during the
	 * activation, such as, product key is incorrect or can not get the correct
	 * product key.
	 */
	public static final String INCORRECT_KEY = "Product key incorrect or not found.";

	/**
	 * The message is shown if BMC complete code is not ok, and also account does
	 * not have permissions in lockdown mode.
	 */
	public static final String ACCESS_DENIED = "Cannot execute the command due to insufficient privilege level or other security-based restriction or system is in lockdown mode.";
	
	/**
	 * Covers both an invalid IPMI host and an unsupported BMC version, so the text does not tell
	 * which one occurred.
	 */
	public static final String INVALID_IPMI = "Not a valid IPMI host or the BMC version is not supported.";
	
    /**
     * Same double meaning as INVALID_IPMI, for Redfish.
     */
    public static final String INVALID_REDFISH = "Not a valid Redfish host or the BMC version is not supported.";
	
	/**
	 * No available command
	 */
	public static final String MSG_NO_AVAILABLE_CMD = "Failed to execute the command";
		
	/**
	 * Built with System.lineSeparator(), so the line break differs between Windows and other
	 * platforms; the text ends with a colon and a space so configuration names can follow.
	 */
	public static final String MSG_CONFIRM_BMC_CONFIGURATION = "Failed to execute the command." + System.lineSeparator()
			+ "Please check the following BMC configuration(s): ";
	
	/**
	 * The *_SOLUTION strings state the condition the user has to meet rather than the failure
	 * itself.
	 */
	public static final String ACCESS_DENIED_SOLUTION = "The user role privileges, the node product key and the lockdown mode should have met the requirements.";
	
	public static final String BMC_AUTH_SOLUTION = "Both username and password must be correct.";

	public static final String BMC_NO_RESPONSE_SOLUTION = "The BMC should be available so that the connection can be established.";

	public static final String TOO_MANY_CONCURRENT_ACCESS_SOLUTION = "Another user is using the same BMC at the moment.";

	public static final String UNSUPPORT_BMC = "This feature is not supported on the BMC.";
	
	public static final String UNSUPPORT_CMD_SOLUTION = "The firmware version must be qualified.";
	
	public static final String INVALID_BMC_PASSWORD_RULE = "Please check if both your BMC firmware and your password meet the BMC requirements.";
}
