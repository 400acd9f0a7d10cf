package com.velvera.ssm.usecase.directoryservice.checkconnection;

import java.util.List;

/**
 * <p>
 * When a required argument is missing from the user input, throws the Exception.
 * </p>
 */
public class ArgumentRequiredException extends CheckDirectoryServiceConnectionException {
    /**
     * Carries field keys such as "BindDN", "BindPassword", "SecurityType", "Host" or "DomainName"
     * that the input left out.
     */
    private static final long serialVersionUID = 1L;
    /**
     *  Constructor
     * @param fieldNames Argument key array
     */
    public ArgumentRequiredException(List<String> fieldNames) {
        super(fieldNames);
    }
}
