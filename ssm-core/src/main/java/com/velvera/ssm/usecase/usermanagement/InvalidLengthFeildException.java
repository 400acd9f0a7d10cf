/*
 * Signals a field whose length is out of range; args hold the field name followed by the allowed
 * bounds, e.g. [UserName, 1, 50] or [PhoneNumber, 1 to 22].
 */
package com.velvera.ssm.usecase.usermanagement;

import java.util.List;

public class InvalidLengthFeildException extends InvalidArgsException {
    
    private static final long serialVersionUID = 1L;
    
    public InvalidLengthFeildException(String message, List<String> args) {
        super(message, args);
    }
}
