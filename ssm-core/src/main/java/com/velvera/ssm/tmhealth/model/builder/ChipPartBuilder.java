/*
 * Creates one chip wrapper for each distinct chip key among the configured monitor items and
 * registers it on the motherboard. The native chip is made from the chip code and slave of the
 * first item that carries each key, and later items with that key reuse it. For example, items A
 * and B that both have key "K" yield a single chip built from A's code and slave.
 */
package com.velvera.ssm.tmhealth.model.builder;

import com.velvera.ssm.tmhealth.HWFactory;
import com.velvera.ssm.tmhealth.chip.INativeChip;
import com.velvera.ssm.tmhealth.config.IMonitorItemConfig;
import com.velvera.ssm.tmhealth.config.IMotherboardConfig;
import com.velvera.ssm.tmhealth.model.IChipObject;
import com.velvera.ssm.tmhealth.model.IMotherboardObject;
import com.velvera.ssm.tmhealth.model.internal.ChipObjectImpl;
import com.velvera.ssm.tmhealth.proxy.NativeChipAbstractProxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The builder for all chips.
 */
public class ChipPartBuilder implements IModelPartBuilder {

    private static Logger logger = LoggerFactory.getLogger(ChipPartBuilder.class);

    @Override
    public void build(IMotherboardConfig config, IMotherboardObject motherboardObject) {
        for (IMonitorItemConfig mic : config.getMonitorItems()) {
            if (!motherboardObject.hasHealthChip(mic.getChipKey())) {
                INativeChip nChip = HWFactory.newInternalChip(mic.getChipCode());
                if (nChip instanceof NativeChipAbstractProxy) {
                    ((NativeChipAbstractProxy) nChip).setSlave(String.valueOf(mic.getSlave()));
                }
                if (nChip != null) {
                    nChip.setCoreTempChipCode(config.getCoreTempChipCode());
                    nChip.setThermalGuideChipType(config.getThermalGuideChipType());
                }
                // The wrapper is made even when nChip is null, and ChipObjectImpl.getInternalChip
                // then throws ChipException when the chip is asked for.
                IChipObject mc = new ChipObjectImpl(nChip, mic.getChipKey(), motherboardObject);
                logger.debug("config.getChipKey()={}", mic.getChipKey());
                motherboardObject.addHealthChip(mic.getChipKey(), mc);
            }
        }
    }
}
