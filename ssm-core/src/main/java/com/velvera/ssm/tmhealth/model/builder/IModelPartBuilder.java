package com.velvera.ssm.tmhealth.model.builder;

import com.velvera.ssm.tmhealth.config.IMotherboardConfig;
import com.velvera.ssm.tmhealth.model.IMotherboardObject;

/**
 * Build the components of a ${@link IMotherboardObject}
 */
public interface IModelPartBuilder {

    /**
     * Adds the parts derived from config to the given motherboard object.
     */
    void build(IMotherboardConfig config, IMotherboardObject mo);

}
