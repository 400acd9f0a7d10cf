package com.velvera.ssm.tmhealth.model;

import com.velvera.ssm.tmhealth.config.IMotherboardConfig;

import java.util.List;

/**
 * Factory of SmartBatteryObjectFactory.
 * 
 */
public class SmartBatteryObjectFactory {
    /**
     * Creates a SmartBatteryObject.
     *  
     * @param sbMBConfig         Configuration of smart battery model.
     * @param slaves             Slave address of smart battery.
     * @param sbModelRevisions   Version of model.
     * 
     * @return The SmartBatteryObject object.
     */
    public static List<IMotherboardObject> create(IMotherboardConfig sbMBConfig,
        Byte[] slaves,
        String[] sbModelRevisions)
    {
        // Smart batteries use the power-supply expansion, with the same '#' substitution and slave
        // rules. The null category leaves the category unset.
        return PowerSupplyObjectFactory.create(sbMBConfig, slaves, sbModelRevisions, null);
    }
}
