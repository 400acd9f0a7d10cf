/*
 * Carries no data for listing setups; the private constructor makes the shared NO_INTPUT instance
 * the only one callers can obtain.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.getsetups;

import com.velvera.ssm.domain.usecase.Input;

public class GetSetupsInput
    implements Input
{
    public static final GetSetupsInput NO_INTPUT = new GetSetupsInput();

    private GetSetupsInput()
    {
    }
}
