/*
 * Carries the setup id to read as raw text; GetSetupInteractorImpl parses it and rejects any value
 * that is not an integer.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.getsetup;

import com.velvera.ssm.domain.usecase.Input;

public class GetSetupInput implements Input {

    private String setupId;

    public GetSetupInput(String setupId) {
        this.setupId = setupId;
    }

    public String getSetupId() {
        return setupId;
    }
    
}
