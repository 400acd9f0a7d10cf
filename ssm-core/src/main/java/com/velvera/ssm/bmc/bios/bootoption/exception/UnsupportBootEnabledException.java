/*
 * Specialises the boot-option change failure; each constructor only forwards its message and cause
 * to the parent exception.
 */
package com.velvera.ssm.bmc.bios.bootoption.exception;

public class UnsupportBootEnabledException extends ChangeBootOptionFailedException {

    /**
     * Fixed serial version keeps serialized instances of this exception readable across builds.
     */
    private static final long serialVersionUID = 1L;

    public UnsupportBootEnabledException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnsupportBootEnabledException(String message) {
        super(message);
    }

    public UnsupportBootEnabledException() {
        super();
    }
}
