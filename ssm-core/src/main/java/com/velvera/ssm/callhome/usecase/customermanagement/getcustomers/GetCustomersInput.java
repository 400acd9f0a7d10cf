/*
 * Carries no data; the private constructor makes NO_INPUT the only instance that callers can pass.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.getcustomers;

import com.velvera.ssm.domain.usecase.Input;

public class GetCustomersInput implements Input {
    public static final GetCustomersInput NO_INPUT = new GetCustomersInput();

    private GetCustomersInput() {
    }
}
