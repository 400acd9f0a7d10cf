/*
 * Certificate-view failure for a badly formatted value; the list carries the thrower's arguments.
 */
package com.velvera.ssm.usecase.directoryservice.viewcertificate;

import java.util.List;

public class InvalidFormatException extends ViewCertificatesException {

    private static final long serialVersionUID = 1L;

    public InvalidFormatException(List<String> args) {
        super(args);
    }
}
