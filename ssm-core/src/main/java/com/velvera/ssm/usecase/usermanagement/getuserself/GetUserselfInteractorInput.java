/*
 * Carries no data, since the lookup uses the current credential; callers can pass the shared
 * NO_INPUT instance.
 */
package com.velvera.ssm.usecase.usermanagement.getuserself;

import com.velvera.ssm.domain.usecase.Input;

public class GetUserselfInteractorInput implements Input {

    private static final long serialVersionUID = 1L;

    public static final GetUserselfInteractorInput NO_INPUT = new GetUserselfInteractorInput();
    
}
