/*
 * Thrown when the CDU alert settings come back null or empty.
 */
package com.velvera.ssm.cdu.gateway.syslog;

import com.velvera.ssm.cdu.gateway.CheckCduHealthException;

public class CduAlertSettingIsEmptyException extends CheckCduHealthException {
    private static final long serialVersionUID = 1L;
}
