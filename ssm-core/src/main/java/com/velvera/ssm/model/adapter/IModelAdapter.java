package com.velvera.ssm.model.adapter;

import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.ConfigObjectNotFoundException;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.model.IRootObject;

/**
 * Adapter for adding and updating model objects in the model context.
 *
 */
public interface IModelAdapter {
    /**
     * Add an object built from the given config into the model context.
     * 
     * @param aConfig
     *                config of the object to add
     * @return T2 the added object
     */
    <T1 extends IRootConfig, T2 extends IRootObject> T2 addInternal(T1 aConfig)
            throws ConfigDefinitionException, ConfigObjectNotFoundException;

    /**
     * Update an existing object in the model context with the given config.
     * 
     * @param aOldObjName
     *                old object name before update
     * @param aNewConfig
     *                new config of the object
     * @return T2 the updated object
     */
    <T1 extends IRootConfig, T2 extends IRootObject> T2 updateInternal(String aOldObjName,
            T1 aNewConfig) throws ConfigObjectNotFoundException, ConfigDefinitionException;
}
