/*
 * Checked base exception for failed firmware package searches, built from a cause, a message or
 * nothing.
 */
package com.velvera.ssm.domain.fwmgt;

/**
 * Search Fw Package Failed Exception
 */
public class SearchFwPackageFailedException extends Exception {
    
    private static final long serialVersionUID = 1L;

    public SearchFwPackageFailedException(Throwable e) {
        super(e);
    }

    public SearchFwPackageFailedException() {
    }
    
    public SearchFwPackageFailedException(String msg) {
        super(msg);
    }
}
