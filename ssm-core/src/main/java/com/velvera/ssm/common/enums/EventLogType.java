package com.velvera.ssm.common.enums;

/**
 * The kind of change-log entry a model operation produces.
 */
public enum EventLogType {
    /** A managed model object was added, updated or deleted. */
    MODEL_CHANGE_TYPE,
    /** A command was requested on a managed object. */
    CMD_REQUEST_TYPE
}
