/*
 * Signals that a supplied repository address failed URL parsing or host checks, passing field-name
 * arguments upward.
 */
package com.velvera.ssm.usecase.fwmgt.updatefwrepo;

import java.util.List;

public class InvalidAddressException extends UpdateDefaultFwRepoRepositoryException {

    private static final long serialVersionUID = 1L;

    public InvalidAddressException(List<String> args) {
        super(args);
    }

}
