/*
 * Thrown for non-Redfish hosts; it has no message.
 */
package com.velvera.ssm.superdiag.usecase.firecmd;

public class NotRedfishHostException extends FireSuperDiagCmdException {

    private static final long serialVersionUID = 1L;

}
