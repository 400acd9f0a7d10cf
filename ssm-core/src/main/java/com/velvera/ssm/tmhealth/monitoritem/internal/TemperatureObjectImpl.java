/*
 * Temperature operator that reads the value and high limit for its item through the item's chip.
 * When the chip both supports thermal text for the item and is set to display it, the item reports
 * a ThermalText unit and a named text form of its reading. Otherwise the unit is degrees Celsius
 * and the text is empty.
 */
package com.velvera.ssm.tmhealth.monitoritem.internal;

import com.velvera.ssm.common.enums.UnitEnum;
import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.chip.INativeChip;
import com.velvera.ssm.tmhealth.chip.ThermalTextEnum;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.monitoritem.ITemperatureObject;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TemperatureObjectImpl extends AbstractMonitorItemOperatorImpl implements ITemperatureObject {
    private static Logger logger = LoggerFactory.getLogger(TemperatureObjectImpl.class);
    public TemperatureObjectImpl(IMonitorItemObject obj) {
        super(obj);
    }

    /**
     * Uses the configured limit from parameter 1 when it is present and enabled, truncated to int.
     * Otherwise it reads the chip limit and stores it as the default threshold. There is no low
     * limit for temperature.
     */
    public int getHighLimit() throws ChipException {
        IMonitorItemObject object = this.getMonitorItemObject();
        if (object.getParaIndex1() != null && object.getParaIndex1().isThresholdEnabled()) {
            return (int)object.getHighLimit();
        }

        int value = object.getChip().getInternalChip().getTemperatureHighLimit(object);
        setDefaultThreshold(object.getParaIndex1(), value);
        return value;
    }

    public int getReading() throws ChipException {
        IMonitorItemObject object = this.getMonitorItemObject();
        return object.getChip().getInternalChip().getTemperatureReading(object);
    }

    public MonitorItemOperatorEnum getType() { return MonitorItemOperatorEnum.TEMP; }

    /**
     * Never throws. If the thermal-text checks fail with ChipException, the error is logged and
     * Celsius is returned.
     */
    public UnitEnum getUnit() {
        IMonitorItemObject object = this.getMonitorItemObject();

        try {
            INativeChip chip = object.getChip().getInternalChip();

            if (chip.isSupportThermalText(object) && chip.displayThermalText()) {
                return UnitEnum.ThermalText;
            }
        } catch (ChipException e) {
            logger.error("Get {} termal text info failure.", object.getName(), e);
        }

        return UnitEnum.C;
    }

    /**
     * Uses the same two checks as getUnit, but here a ChipException propagates to the caller. On
     * the text path, the raw reading is converted through ThermalTextEnum.valueOf and returned as
     * its string.
     */
    public String getThermalText() throws ChipException {
        IMonitorItemObject object = this.getMonitorItemObject();
        INativeChip chip = object.getChip().getInternalChip();

        if(chip.isSupportThermalText(object) && chip.displayThermalText()) {
            // temperature sensor reading is the type of ThermalText
            int reading = object.getChip().getInternalChip().getTemperatureReading(object);
            logger.debug("get {} reading with thermal text = {}", object.getName(), reading);
            return ThermalTextEnum.valueOf(reading).toString();
        } else {
            return "";
        }
    }
}
