/*
 * Checked exception whose constructor accepts only a NoAccessTokenException and keeps it as the
 * cause.
 */
package com.velvera.ssm.callhome.core.notification;

import com.velvera.ssm.httpclient.NoAccessTokenException;

public class RelayServerSetupException extends Exception {
    
    private static final long serialVersionUID = 1L;

    public RelayServerSetupException(NoAccessTokenException e) {
        super(e);
    }
    
}
