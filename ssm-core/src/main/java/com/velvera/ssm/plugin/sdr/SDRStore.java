/*
 * Contract for persisting a list of sensor readings collected from a host.
 */
package com.velvera.ssm.plugin.sdr;

import com.velvera.ssm.ipmi.SensorBean;

import java.util.List;

/**
 * SDR Store behavior
 */
public interface SDRStore {

    void store(List<SensorBean> sensorBeans);

}
