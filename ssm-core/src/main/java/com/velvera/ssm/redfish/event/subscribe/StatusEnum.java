package com.velvera.ssm.redfish.event.subscribe;

/**
 * Outcome of an event subscription request: done (or present), not done (or absent), or unknown
 * because the BMC could not be asked.
 */
public enum StatusEnum {
    OK,
    NOK,
    UNKNOWN
}
