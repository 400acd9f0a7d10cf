/*
 * Lists the three possible results of an SNMP trap check.
 */
package com.velvera.ssm.ipmi.util;

public enum SNMPTrapCheckResult {
    SUBSCRIBER_NON_IPV4,
    NON_IPMI,
    PASS,
}
