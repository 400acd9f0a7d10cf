/*
 * BMC command for power supplies: it reads sensors for a slave byte and detects supplies and their
 * model and revision. By default, power diagnosis returns a new Result, setPWSDetection does
 * nothing, and getPWSDetectionType always reports PMBUS, so an implementation must override both
 * detection methods to change the type.
 */
package com.velvera.ssm.bmc.sensor;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.ipmi.PowerSupplyCategoryEnum;
import com.velvera.ssm.ipmi.SensorBean;

import java.util.List;

public interface PWSCommand extends BMCCommand {

    List<SensorBean> getSensors(byte slave) throws BMCCommandRequestException;

    List<PowerSupply> detectPowerSupply() throws BMCCommandRequestException;

    List<PSModelRevision> detectPSModelRevision() throws BMCCommandRequestException;

    default Result diagPowerStatus(byte slave) {
        return new Result();
    }

    default void setPWSDetection(PowerSupplyCategoryEnum detectionCategory) {}

    default PowerSupplyCategoryEnum getPWSDetectionType() {
        return PowerSupplyCategoryEnum.PMBUS;
    }
}
