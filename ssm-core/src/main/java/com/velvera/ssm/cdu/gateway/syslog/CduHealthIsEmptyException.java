/*
 * Thrown when no CDU reading is returned for the given credential.
 */
package com.velvera.ssm.cdu.gateway.syslog;

import com.velvera.ssm.cdu.gateway.CheckCduHealthException;

public class CduHealthIsEmptyException extends CheckCduHealthException {
    private static final long serialVersionUID = 1L;
}
