/*
 * Holds fixed English message texts for REST responses, plus one helper that formats the
 * non-Redfish host message.
 */
package com.velvera.ssm.server.web.rest.util;

/**
 * This class is designated to maintain all final message string by project
 *
 */
public class MessageUtil {

    public static final String BAD_REQUEST = "Bad request";


    public static final String BAD_REQUEST_INVALID_PARAM = "Bad request (Invalid parameter or format)";

    public static final String ILLEGAL_CURRENT_SPEED = "Wrong input format! CurrentSpeed format should look like '2300 MHz'";

    /**
     * Used by HostCommandExceptionMapper for a 404 when the host is not found.
     */
    public static final String HOID_NOT_FOUND = "Resource not found (Unknown HostOID)";

    public static final String INVALID_MEMORY_SPEED_FORMAT = "Wrong input format! Speed format should look like '2133 MHz' or '1600 MT/s'";

    /**
     * The %s is filled with the query key, as QueryStringUtil.convertMemoryWidth does.
     */
    public static final String INVALID_MEMORY_WIDTH_FORMAT = "Wrong input format! %s format should look like '64 Bits'";

    public static final String INVALID_MEMORY_CAPACITY_FORMAT = "Wrong input format! Capacity format should look like '2 GB'";

    private MessageUtil() {
        // do nothing
    }

    /**
     * For hostObjectId 7 this gives "Bad request: HostOID 7 is not a Redfish host."
     */
    public static String notRedfishHost(int hostObjectId) {
        return String.format("%s: HostOID %s is not a Redfish host.", BAD_REQUEST, hostObjectId);
    }
}
