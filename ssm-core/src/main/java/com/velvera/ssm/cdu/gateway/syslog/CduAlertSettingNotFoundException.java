/*
 * Thrown when the alert-setting gateway fails to fetch settings, wrapping that gateway failure as
 * cause.
 */
package com.velvera.ssm.cdu.gateway.syslog;

import com.velvera.ssm.cdu.gateway.CheckCduHealthException;

public class CduAlertSettingNotFoundException extends CheckCduHealthException {
    private static final long serialVersionUID = 1L;

    public CduAlertSettingNotFoundException(Throwable throwable) {
        super(throwable);
    }
}
