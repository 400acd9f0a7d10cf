/*
 * Certificate-view failure for a value out of its range; the list carries the thrower's arguments.
 */
package com.velvera.ssm.usecase.directoryservice.viewcertificate;

import java.util.List;

public class InvalidDataRangeException extends ViewCertificatesException {

    private static final long serialVersionUID = 1L;

    public InvalidDataRangeException(List<String> args) {
        super(args);
    }
}
