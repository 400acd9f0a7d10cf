/*
 * Mutable record of one detected power supply: its sensor beans, its optional index, slave byte
 * and model-revision, and a detection category that starts as PMBUS.
 */
package com.velvera.ssm.bmc.sensor;

import com.velvera.ssm.ipmi.PowerSupplyCategoryEnum;
import com.velvera.ssm.ipmi.SensorBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class PowerSupply {

    /**
     * Starts as an empty list; getSensors hands out this same list and setSensors stores the
     * caller's reference, so changes made through either side are shared.
     */
    private List<SensorBean> sensors = new ArrayList<>();
    private Optional<Integer> index = Optional.empty();
    private Optional<Byte> slave = Optional.empty();
    private Optional<PSModelRevision> modelRevision = Optional.empty();
    private PowerSupplyCategoryEnum PWSDetectionCategory= PowerSupplyCategoryEnum.PMBUS;

    

    public PowerSupplyCategoryEnum getPWSDetectionCategory() {
        return PWSDetectionCategory;
    }

    public void setPWSDetectionCategory(PowerSupplyCategoryEnum pWSDetectionCategory) {
        PWSDetectionCategory = pWSDetectionCategory;
    }

    public List<SensorBean> getSensors() {
        return sensors;
    }

    public void setSensors(List<SensorBean> sensors) {
        this.sensors = sensors;
    }

    public Optional<PSModelRevision> getModelRevision() {
        return modelRevision;
    }

    /**
     * Optional.of means a null argument throws NullPointerException; unlike these setters,
     * setPWSDetectionCategory accepts null.
     */
    public void setModelRevision(PSModelRevision modelRevision) {
        this.modelRevision = Optional.of(modelRevision);
    }

    public Optional<Integer> getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = Optional.of(index);
    }

    public Optional<Byte> getSlave() {
        return slave;
    }

    public void setSlave(byte slave) {
        this.slave = Optional.of(slave);
    }
}
