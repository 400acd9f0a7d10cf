/*
 * String constants for the REST layer: a success message, path parts, property keys and unit
 * suffixes for hardware data, the field-selection query parameter and its "all" value, and a
 * host-id path pattern.
 */
package com.velvera.ssm.server.web.rest;

/**
 * Set Constants.
 */
public interface Consts {

    String MSG_SUCCESS = "success";
    String TEST_BASE_URI = "tests/";
    String SEARCH = "search";

    String LAST_CHECK = "LastCheck";
    String STATUS_INFO = "StatusInfo";
    String STATE = "State";
    String HEALTH = "Health";
    String INTEL_ON_DEMAND_SUPPORTED = "IntelOnDemandSupported";
    String PROCESSOR_CURRENT_SPEED = "CurrentSpeed";
    /**
     * The leading space lets the suffix be appended straight after a number, as in "2400" + "
     * MHz".
     */
    String PROCESSOR_CURRENT_SPEED_MHZ = " MHz";
    String DATA_WIDTH = "DataWidth";
    String TOTAL_WIDTH = "TotalWidth";
    String CAPACITY = "Capacity";
    String SPEED = "Speed";
    String BITS = " Bits";

    String QUERY_STRING_FIELDS = "fields";
    String QUERY_STRING_FIELDS_ALL = "all";
    /**
     * Spring path-variable syntax: binds oid and accepts only ASCII letters and digits.
     */
    String HOST_OID_PATTERN = "{oid:[A-Za-z0-9]+}";
}
