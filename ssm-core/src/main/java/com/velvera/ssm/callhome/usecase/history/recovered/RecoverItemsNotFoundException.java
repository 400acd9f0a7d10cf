/*
 * Narrower failure thrown when an event log ID fails the format check or matches no stored event
 * log.
 */
package com.velvera.ssm.callhome.usecase.history.recovered;

public class RecoverItemsNotFoundException extends GetRecoveredItemsException {
    private static final long serialVersionUID = 1L;

    public RecoverItemsNotFoundException(String msg) {
        super(msg);
    }
    public RecoverItemsNotFoundException(Throwable e) {
        super(e);
    }
}
