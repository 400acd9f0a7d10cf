/*
 * Checked exception for the clear-log use case, wrapping whatever cause made it fail.
 */
package com.velvera.ssm.callhome.usecase.clearcallhomelog;

public class ClearCallhomeLogException extends Exception {
    
    private static final long serialVersionUID = 1L;

    public ClearCallhomeLogException(Throwable throwable) {
        super(throwable);
    }
}
