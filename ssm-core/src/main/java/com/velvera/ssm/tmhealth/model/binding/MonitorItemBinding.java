/*
 * Links each monitor item to its two parameter objects and to its chip, and records the item on
 * that chip. Parameters are looked up by the indexes stored in the item's config, and chips by the
 * item's chip key in the motherboard's chip map. The part builders fill both of these, so they
 * must have run first.
 */
package com.velvera.ssm.tmhealth.model.binding;

import com.velvera.ssm.tmhealth.config.IMotherboardConfig;
import com.velvera.ssm.tmhealth.model.IChipObject;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.IMotherboardObject;
import com.velvera.ssm.tmhealth.model.IParameterObject;
import com.velvera.ssm.tmhealth.parser.IErrorCollector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bind parameters and chip to monitor item. 
 */
public class MonitorItemBinding implements IModelBinding {

    private static Logger logger = LoggerFactory.getLogger(MonitorItemBinding.class);

    @Override
    public void bind(IMotherboardConfig config, IMotherboardObject motherboardObject, IErrorCollector errorCollector) {
        logger.debug("Binding parameters and chips to monitor items....");

        IParameterObject param = null;
        IChipObject mbChip = null;
        for (IMonitorItemObject miObj : motherboardObject.getMonitorItemObjects()) {
            // Bind monitor item to its parameters by parameter index field
            param = motherboardObject.getParameterObject(miObj.getConfig().getParaIndex1());
            miObj.setParaIndex1(param);
            param = motherboardObject.getParameterObject(miObj.getConfig().getParaIndex2());
            miObj.setParaIndex2(param);

            // Bind monitor item to chips
            if (motherboardObject.hasHealthChip(miObj.getChipKey())) {
                // Items whose chip key has no registered chip are left without a chip and are not
                // added to any chip's item list.
                mbChip = motherboardObject.getHealthChip(miObj.getChipKey());
                miObj.setChip(mbChip);
                mbChip.addMonitorItem(miObj);
            }

        }
    }
}
