/*
 * Search failure caused by a bad firmware id. It can carry the rejected input, but invalidInput
 * stays null unless setInvalidInput is called, because no constructor sets it.
 */
package com.velvera.ssm.domain.fwmgt;

/**
 * Invalid FW ID Exception
 */
public class InvalidFwIdException extends SearchFwPackageFailedException {
    
    private static final long serialVersionUID = 1L;

    private String invalidInput;

    public InvalidFwIdException(Throwable e) {
        super(e);
    }

    public InvalidFwIdException() {
    }
    
    public InvalidFwIdException(String msg) {
        super(msg);
    }

    public String getInvalidInput() {
        return invalidInput;
    }
    
    public void setInvalidInput(String invalidInput) {
        this.invalidInput = invalidInput;
    }
}
