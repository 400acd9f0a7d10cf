/*
 * Carries the id of the setup whose detail is wanted, set by constructor or setter; nothing here
 * checks its format or whether it is null.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetail;

import com.velvera.ssm.domain.usecase.Input;

public class GetSetupDetailInput implements Input {

    private String setupId;

    
    public GetSetupDetailInput() {
        
    }

    public GetSetupDetailInput(String setupId) {
        this.setupId = setupId;
    }
    
    public String getSetupId() {
        return setupId;
    }

    public void setSetupId(String setupId) {
        this.setupId = setupId;
    }
}
