/*
 * Carries one host-group lookup request: a setup id kept as raw text, and a flag asking that the
 * id be checked against stored setups.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehostgroup;

import com.velvera.ssm.domain.usecase.Input;

import java.util.Optional;

public class FindAssignableHostGroupInput implements Input {

    private String setupId;

    private boolean runValidation;

    public FindAssignableHostGroupInput(String setupId, boolean runValidation) {
        this.setupId = setupId;
        this.runValidation = runValidation;
    }
    
    /**
     * A null id comes back as an empty Optional, which the interactor turns into setup id -1.
     */
    public Optional<String> getSetupId() {
        return Optional.ofNullable(setupId);
    }

    public boolean isRunValidation() {
        return runValidation;
    }

}
