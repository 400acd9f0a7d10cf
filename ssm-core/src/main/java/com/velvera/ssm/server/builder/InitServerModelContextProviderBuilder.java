/*
 * Wraps the server's model context in a new adapter and registers it with the provider found under
 * the service name serverModelContextAdapterProvider, keyed by the id of the first instance.
 */
package com.velvera.ssm.server.builder;

import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.server.ServerExecutionContext;

import org.springframework.util.Assert;

public class InitServerModelContextProviderBuilder implements ISSMServerBuilder {
    public InitServerModelContextProviderBuilder() {
    }

    @Override
    public void build(ServerExecutionContext aSSMServerContext) throws Exception {
        Assert.notNull(aSSMServerContext, "ServerExecutionContext should not be null");
        ServerModelContextAdapter serverModelContextAdapter = new ServerModelContextAdapter(aSSMServerContext.getModelContext());

        // Only the first instance in the adapter is used, and an empty instance list fails here
        // before the provider is looked up.
        int instanceId = serverModelContextAdapter.getInstances().get(0).getId();
        IServerModelContextAdapterProvider serverModelContextAdapterProvider = (IServerModelContextAdapterProvider) ServiceLocator
                .getService("serverModelContextAdapterProvider");
        serverModelContextAdapterProvider.setup(instanceId, serverModelContextAdapter);
    }
}
