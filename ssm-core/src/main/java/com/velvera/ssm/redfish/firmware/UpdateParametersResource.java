package com.velvera.ssm.redfish.firmware;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The "UpdateParameters" part of a multipart firmware upload: the targets and when to apply the
 * image. Subclasses add the vendor options of each firmware type.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UpdateParametersResource {
    /**
     * The vendor key of the "Oem" object of update parameters.
     */
    protected static final String VENDOR_OEM = "Supermicro";

    @JsonProperty("Targets")
    private final List<String> targets = new ArrayList<>();

    @JsonProperty("@Redfish.OperationApplyTime")
    private String operationApplyTime;

    public UpdateParametersResource addTarget(String target) {
        targets.add(target);
        return this;
    }

    public List<String> getTargets() {
        return targets;
    }

    public String getOperationApplyTime() {
        return operationApplyTime;
    }

    public void setOperationApplyTime(String operationApplyTime) {
        this.operationApplyTime = operationApplyTime;
    }
}
