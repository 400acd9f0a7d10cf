package com.velvera.ssm.redfish.firmware;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the vendor update-service action (recover from backup, update golden image...): the
 * targets and the install options.
 */
public class SmcUpdateServiceParameters {
    @JsonProperty("Targets")
    private final List<String> targets = new ArrayList<>();

    @JsonProperty("InstallOptions")
    private final List<String> installOptions = new ArrayList<>();

    public SmcUpdateServiceParameters addTarget(String target) {
        targets.add(target);
        return this;
    }

    public SmcUpdateServiceParameters addInstallOptions(String installOption) {
        installOptions.add(installOption);
        return this;
    }

    public List<String> getTargets() {
        return targets;
    }

    public List<String> getInstallOptions() {
        return installOptions;
    }
}
