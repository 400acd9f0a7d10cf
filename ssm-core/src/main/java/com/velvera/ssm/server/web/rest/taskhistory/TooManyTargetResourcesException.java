/*
 * Signals too many target resources; its arguments carry the field name and the limit.
 */
package com.velvera.ssm.server.web.rest.taskhistory;

import java.util.List;

public class TooManyTargetResourcesException extends InvalidInputException {
    private static final long serialVersionUID = 1L;

    public TooManyTargetResourcesException(List<String> arguments) {
        super(arguments);
    }

}
