package com.velvera.ssm.model.listener;

import com.velvera.ssm.model.ServerModelContextAdapter;

/**
 * Implemented by listeners that need access to model data through a
 * {@link ServerModelContextAdapter}.
 */
public interface IServerModelContextAdapterAware {

    /**
     * Listener needs to provide setter for a {@link ServerModelContextAdapter}
     * so listener can have access to data.
     *
     * @param adaptor A {@link ServerModelContextAdapter} for accessing
     */
    void setAdapter(ServerModelContextAdapter adaptor);
}
