/*
 * Turns each bound monitor item into a typed wrapper and registers it with the chip that the item
 * already points to. For every item on the motherboard, the item's category string is parsed to an
 * operator constant. The matching wrapper (temperature, voltage, fan, current, power or switch) is
 * then built around the item and added to that chip's keyed collection. The chip is read through
 * getChip, which MonitorItemBinding sets with setChip, so that binding has to run before this one.
 */
package com.velvera.ssm.tmhealth.model.binding;

import com.velvera.ssm.tmhealth.config.IMotherboardConfig;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.IMotherboardObject;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;
import com.velvera.ssm.tmhealth.monitoritem.internal.CurrentObjectImpl;
import com.velvera.ssm.tmhealth.monitoritem.internal.FanObjectImpl;
import com.velvera.ssm.tmhealth.monitoritem.internal.PowerObjectImpl;
import com.velvera.ssm.tmhealth.monitoritem.internal.SwitchObjectImpl;
import com.velvera.ssm.tmhealth.monitoritem.internal.TemperatureObjectImpl;
import com.velvera.ssm.tmhealth.monitoritem.internal.VoltageObjectImpl;
import com.velvera.ssm.tmhealth.parser.IErrorCollector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The binding for all chips.
 */
public class ChipBinding implements IModelBinding {

    private static Logger logger = LoggerFactory.getLogger(ChipBinding.class);

    @Override
    public void bind(IMotherboardConfig config, IMotherboardObject motherboardObject, IErrorCollector errorCollector) {

        logger.debug("Binding monitor items to their chips....");

        for (IMonitorItemObject mio : motherboardObject.getMonitorItemObjects()) {
            // Bind a monitor item to its chip, and add this monitor item to its chip
            switch (MonitorItemOperatorEnum.parseString(mio.getCategory())) {
                case TEMP:
                    // The wrapper is stored in the chip under the wrapper's key, so when two items
                    // on one chip share a key, only the later wrapper is kept.
                    mio.getChip().addTemperature(new TemperatureObjectImpl(mio));
                    break;

                case VOLTAGE:
                    mio.getChip().addVoltage(new VoltageObjectImpl(mio));
                    break;

                case FAN:
                    mio.getChip().addFan(new FanObjectImpl(mio));
                    break;

                case CURRENT:
                    mio.getChip().addCurrent(new CurrentObjectImpl(mio));
                    break;

                case POWER:
                    mio.getChip().addPower(new PowerObjectImpl(mio));
                    break;

                case SWITCH:
                    mio.getChip().addSwitch(new SwitchObjectImpl(mio));
                    break;

                // Categories that parse to none of the listed constants are skipped, so those
                // items get no typed wrapper and are left out of the chip's getAllItems result.
                default:
                    break;
            }
        }

        logger.debug("Binding monitor items to their chips....Done!");
    }
}
