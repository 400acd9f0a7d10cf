package com.velvera.ssm.bmc.sensor;

import com.velvera.ssm.ipmi.SensorBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The structure of Smart Battery sensors.
 */
public class SmartBattery {

    private List<SensorBean> sensors = new ArrayList<>();

    /**
     * Index, slave and model revision stay empty until their setter is called, so callers must
     * check presence.
     */
    private Optional<Integer> index = Optional.empty();

    private Optional<Byte> slave = Optional.empty();

    private Optional<PSModelRevision> modelRevision = Optional.empty();

    /**
     * Getter.
     *
     * @return Sensors in Smart Battery.
     */
    public List<SensorBean> getSensors() {
        // This returns the held list itself, so changes made by callers affect this battery.
        return sensors;
    }

    /**
     * Setter.
     *
     * @param sensors Sensor list.
     */
    public void setSensors(List<SensorBean> sensors) {
        this.sensors = sensors;
    }

    /**
     * Getter.
     *
     * @return Smart Battery index.
     */
    public Optional<Integer> getIndex() {
        return index;
    }

    /**
     * Setter.
     *
     * @param index Smart Battery index.
     */
    public void setIndex(int index) {
        this.index = Optional.of(index);
    }

    /**
     * Getter.
     *
     * @return Slave address.
     */
    public Optional<Byte> getSlave() {
        return slave;
    }

    /**
     * Setter.
     *
     * @param slave Slave address.
     */
    public void setSlave(Byte slave) {
        // Optional.of rejects null, so passing a null slave throws NullPointerException instead of
        // clearing the value.
        this.slave = Optional.of(slave);
    }

    /**
     * Record if we get this smart battery model revision or not.
     *
     * @return If we get this smart battery model revision or not.
     */
    public Optional<PSModelRevision> getModelRevision() {
        return modelRevision;
    }

    /**
     * Setter.
     *
     * @param modelRevision {@link PSModelRevision}.
     */
    public void setModelRevision(PSModelRevision modelRevision) {
        this.modelRevision = Optional.of(modelRevision);
    }
}
