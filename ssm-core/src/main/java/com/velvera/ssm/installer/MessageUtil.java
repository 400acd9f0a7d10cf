package com.velvera.ssm.installer;

/**
 * Utility class for common linux message.
 *
 */
public final class MessageUtil {

    /**
     * Message for network interface selecting.
     */
    public static final String SETUP_SERVER_ADDRESS =
            "Set up the server address";

    /**
     * Message for invalid server address.
     */
    public static final String SERVER_ADDRESS_IS_INVALID =
            "The server address is invalid.";

    /**
     * Message for network interface selecting.
     */
    public static final String SETUP_SERVER_ADDRESS_MSG_LINUX =
            "Available network interfaces on this host:";

    /**
     * Message for no available network interface.
     */
    public static final String SETUP_SERVER_ADDRESS_MSG_NO_AVAILABLE =
            "No available network interfaces were found on this host.";
    /**
     * Message for network interface selecting.
     */
    public static final String SELECT_ADDRESS_MESSAGE_LINUX_NO_AVAILABLE =
            "Enter an IP address or a DNS name "
            + "(e.g., example.com) to receive messages";
    /**
     * Message for network interface selecting.
     */
    public static final String SELECT_ADDRESS_MESSAGE_LINUX =
            "Enter an IP address (see the list above) "
            + "or a DNS name (e.g., example.com) to receive messages";
    /**
     * Message that prompt user to select network interface.
     */
    public static final String SELECT_ADDRESS_MESSAGE_WINDOWS =
            "Select a network interface, "
            + "or enter an IP address or DNS name to receive messages"
            + " (e.g., 10.123.123.21 or example.com) :";

    /**
     * Utility class for common linux message.
     */
    private MessageUtil() {
    }
}
