package com.velvera.ssm.model.server;

import com.velvera.ssm.config.server.IDirectiveConfig;
import com.velvera.ssm.model.IRootObject;

/**
 * Purpose: Defines the interface for a directive object in the model
 * Purpose: Contains all the common methods of {@link IRootObject }
 *
 */
public interface IDirectiveObject extends IRootObject {

    /**
     * Narrows the inherited return type so callers get directive config without a cast.
     */
    @Override
    IDirectiveConfig getConfig();

    /**
     * A directive is a single key and value pair. Unlike the other objects here it extends
     * IRootObject, not IBaseObject.
     */
    String getDirectiveKey();

    void setDirectiveKey(String directiveKey);

    String getDirectiveValue();

    void setDirectiveValue(String directiveValue);
}
