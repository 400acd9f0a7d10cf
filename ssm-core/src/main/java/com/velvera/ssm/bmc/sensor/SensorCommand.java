/*
 * BMC command that reads one sensor by id or all sensors of a type. The SDR record and
 * sensor-config hooks default to an empty map and no-ops. Unless an implementation overrides them,
 * records passed to setSdrRecords are dropped and getSdrRecords stays empty.
 */
package com.velvera.ssm.bmc.sensor;

import com.velvera.ipmi.SDRRecord;
import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface SensorCommand extends BMCCommand {

    SensorBean getSensor(int id) throws BMCCommandRequestException;

    List<SensorBean> getSensors(SensorTypeEnum type) throws BMCCommandRequestException;

    default Map<Integer, SDRRecord> getSdrRecords() throws BMCCommandRequestException {
        return Collections.emptyMap();
    }

    default void setSdrRecords(Map<Integer, SDRRecord> sdrRecords) {

    }

    default void setSensorConfig(Map<Integer, SensorBean> sensorConfig) {

    }
}
