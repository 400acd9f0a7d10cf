package com.velvera.ssm.model.server;

import com.velvera.ssm.config.server.IHostDependencyConfig;
import com.velvera.ssm.model.IRootObject;

/**
 * Purpose: Defines the interface for a host dependency object in the model
 * Purpose: Contains all the common methods of {@link IRootObject }
 *
 */
public interface IHostDependencyObject extends IRootObject {

    /**
     * Narrows the inherited return type so callers get host dependency config without a cast.
     */
    @Override
    IHostDependencyConfig getConfig();

}
