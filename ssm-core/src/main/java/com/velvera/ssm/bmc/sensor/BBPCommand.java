package com.velvera.ssm.bmc.sensor;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.SensorBean;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface BBPCommand extends BMCCommand {

    List<SensorBean> getSensors(byte slave) throws BMCCommandRequestException;

    SensorBean getSensor(String sensorName, byte slave) throws BMCCommandRequestException;

    /**
     * Return smartbattery list.
     * 
     * @return smartbattery list
     * @throws BMCCommandRequestException if scan smartbattery failed.
     */
    List<SmartBattery> detectSmartBattery() throws BMCCommandRequestException;

    /**
     * Return cached fru data.
     * 
     * @return map of fru data, keyed by byte
     */
    default Map<Byte, byte[]> getFruDataCache() {
        return Collections.emptyMap();
    }
}
