/*
 * Carries the inputs of ConfigInteractor.execute: the SsmIPMI handle, a comma-separated list of
 * action names and the discovery type. The setters return this so calls can be chained, and
 * execute reads the handle's BMC config at once, so the handle must be set first.
 */
package com.velvera.ssm.plugin.sum.genconfig;

import com.velvera.ssm.domain.usecase.Input;
import com.velvera.ssm.ipmi.SsmIPMI;

public class ConfigInteractorInput implements Input {
    private SsmIPMI ssmipmi;

    private String actionName;

    private ConfigInteractor.DISCOVERY_TYPE type;

    public ConfigInteractorInput setActionName(String actionName) {
        this.actionName = actionName;
        return this;
    }

    public String getActionName() {
        return actionName;
    }

    public ConfigInteractorInput setSsmIpmi(SsmIPMI ssmipmi) {
        this.ssmipmi = ssmipmi;
        return this;
    }

    public SsmIPMI getSsmIpmi() {
        return ssmipmi;
    }

    public ConfigInteractorInput setDiscoveryType(ConfigInteractor.DISCOVERY_TYPE type) {
        this.type = type;
        return this;
    }

    public ConfigInteractor.DISCOVERY_TYPE getDiscoveryType() {
        return this.type;
    }
}
