package com.velvera.ssm.tmhealth.model.binding;

import com.velvera.ssm.tmhealth.config.IMotherboardConfig;
import com.velvera.ssm.tmhealth.model.IMotherboardObject;
import com.velvera.ssm.tmhealth.parser.IErrorCollector;

/**
 * Binding interface
 */
public interface IModelBinding {
    /**
     * bind the ${@link IMotherboardObject} component
     */
    void bind(IMotherboardConfig config, IMotherboardObject motherboardObject, IErrorCollector errorCollector);

}
