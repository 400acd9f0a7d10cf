/*
 * Lists the services of a host, given a host oid. It resolves the oid to a host name and then to a
 * host through the first server model context adapter, and gathers that host's services from the
 * adapter. It reduces each service to a ServiceInfo holding the service id and the key of the
 * service's first use.
 */
package com.velvera.ssm.server.redfish.internal;

import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.server.passivecheck.IServiceInfoProvider;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The service info provider implementation based on the {@link
 * IServerModelContextAdapterProvider}.
 */
public class ServerModelContextAdapterServiceInfoProvider implements IServiceInfoProvider {
    private static final Logger LOGGER =
            LoggerFactory.getLogger(ServerModelContextAdapterServiceInfoProvider.class);

    private final IServerModelContextAdapterProvider adapterProvider;

    public ServerModelContextAdapterServiceInfoProvider(
            final IServerModelContextAdapterProvider adapterProvider) {
        this.adapterProvider = adapterProvider;
    }

    @Override
    public List<ServiceInfo> getServices(int hostOid) {
        // Requires the provider to list at least one adapter and reads only the first; an empty
        // list makes get(0) throw.
        final ServerModelContextAdapter adapter = adapterProvider.list().get(0);
        final String hostName = adapter.getObjectKey(hostOid);
        final IHostObject hostObj = adapter.getHost(hostName);
        // An oid that resolves to no host gives an empty list after a warning, rather than an
        // exception.
        if (hostObj == null) {
            LOGGER.warn("The hostOid {} of the event is not found.", hostOid);
            return Collections.emptyList();
        }
        final List<IServiceObject> services = adapter.getServicesByHost(hostObj,
                adapter.getServices());
        return services.stream()
                .map(ServerModelContextAdapterServiceInfoProvider::createServiceInfo)
                .collect(Collectors.toList());
    }

    private static ServiceInfo createServiceInfo(IServiceObject serviceObj) {
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.setOid(serviceObj.getId());
        // Only the first use's key is taken, so each service needs at least one use; a service
        // with several uses keeps just the first key.
        serviceInfo.setKey(serviceObj.getUse().get(0).getKey());

        return serviceInfo;
    }
}
