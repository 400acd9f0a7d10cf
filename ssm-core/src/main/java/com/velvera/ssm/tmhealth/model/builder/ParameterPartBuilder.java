/*
 * Creates one parameter object for each parameter in the config and adds it to the motherboard,
 * where MonitorItemBinding later looks them up by parameter index.
 */
package com.velvera.ssm.tmhealth.model.builder;

import com.velvera.ssm.tmhealth.config.IMotherboardConfig;
import com.velvera.ssm.tmhealth.config.IParameterConfig;
import com.velvera.ssm.tmhealth.model.IMotherboardObject;
import com.velvera.ssm.tmhealth.model.internal.ParameterObjectImpl;

/**
 * The builder for hardware monitor parameters.
 */
public class ParameterPartBuilder implements IModelPartBuilder {

    @Override
    public void build(IMotherboardConfig config, IMotherboardObject motherboardObject) {
        for (IParameterConfig pc : config.getParameters()) {
            motherboardObject.addParameterObject(new ParameterObjectImpl(pc));
        }
    }

}
