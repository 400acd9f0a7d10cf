/*
 * Creates one monitor item object for each monitor item in the config, in config order, and adds
 * it to the motherboard, where the binding steps later link it to parameters and chips.
 */
package com.velvera.ssm.tmhealth.model.builder;

import com.velvera.ssm.tmhealth.config.IMonitorItemConfig;
import com.velvera.ssm.tmhealth.config.IMotherboardConfig;
import com.velvera.ssm.tmhealth.model.IMotherboardObject;
import com.velvera.ssm.tmhealth.model.internal.MonitorItemObjectImpl;

/**
 * The builder for hardware monitor items.
 */
public class MonitorItemPartBuilder implements IModelPartBuilder {

    @Override
    public void build(IMotherboardConfig config, IMotherboardObject motherboardObject) {
        for (IMonitorItemConfig mic : config.getMonitorItems()) {
            motherboardObject.addMonitorItemObject(new MonitorItemObjectImpl(mic));
        }
    }

}
