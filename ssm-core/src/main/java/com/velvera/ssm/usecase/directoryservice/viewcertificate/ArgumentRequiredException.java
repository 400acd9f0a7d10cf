/*
 * Raised when a required certificate-view field is missing; the list names the fields.
 */
package com.velvera.ssm.usecase.directoryservice.viewcertificate;

import java.util.List;

public class ArgumentRequiredException extends ViewCertificatesException {

    private static final long serialVersionUID = 1L;

    public ArgumentRequiredException(List<String> args) {
        super(args);
    }
}
