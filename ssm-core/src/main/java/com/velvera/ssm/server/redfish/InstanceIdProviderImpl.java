/*
 * Returns the id of the first instance of the first server model adapter, looked up through the
 * service locator on each call.
 */
package com.velvera.ssm.server.redfish;

import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IInstanceObject;

public class InstanceIdProviderImpl implements InstanceIdProvider {
    @Override
    public int get() {
        final IServerModelContextAdapterProvider adapterProvider = (IServerModelContextAdapterProvider) ServiceLocator
                .getService("serverModelContextAdapterProvider");
        // Assumes at least one adapter and one instance; an empty list makes get throw.
        ServerModelContextAdapter adapter = adapterProvider.list().get(0);
        return adapter.getInstances().get(0).getId();
    }
}
