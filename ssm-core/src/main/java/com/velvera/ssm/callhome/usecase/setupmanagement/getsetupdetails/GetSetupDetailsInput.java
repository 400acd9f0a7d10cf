/*
 * Marker input with no fields; its private constructor makes the shared NO_INTPUT instance the
 * only one.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetails;

import com.velvera.ssm.domain.usecase.Input;

public class GetSetupDetailsInput implements Input {

    public final static GetSetupDetailsInput NO_INTPUT = new GetSetupDetailsInput();

    private GetSetupDetailsInput() {
    
    }
}
