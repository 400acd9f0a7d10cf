/*
 * Signals that the firmware repository update was given no address, passing field-name arguments
 * to the base exception.
 */
package com.velvera.ssm.usecase.fwmgt.updatefwrepo;

import java.util.List;

public class AddressRequiredException extends UpdateDefaultFwRepoRepositoryException {

    private static final long serialVersionUID = 1L;

    public AddressRequiredException(List<String> args) {
        super(args);
    }

}
