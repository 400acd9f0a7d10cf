/*
 * Turns each requested id into one HostTargetResource, keeping input order, so the output list is
 * always the same size as the input. A numeric id is looked up across the provider's server model
 * adapters. The first adapter that maps the id to an object key supplies the host, and the host's
 * name and address are copied in. Ids that are not numeric, that no adapter knows, or whose key
 * has no host become a placeholder with id "-1" and an empty name.
 */
package com.velvera.ssm.server.web.resolver;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class HostTargetResourceResolver implements TargetResourceResolver {
    private final IServerModelContextAdapterProvider provider;

    public HostTargetResourceResolver(IServerModelContextAdapterProvider provider) {
        this.provider = provider;
    }

    @Override
    public List<TargetResource> resolve(List<String> targetIds) {
        List<TargetResource> targetResources = new ArrayList<>();
        targetIds.forEach(id -> {
            HostTargetResource resource = null;

            if (this.isNumber(id)) {
                // Adapters are tried in the order the provider lists them, so if several know the
                // id, the earliest one wins.
                Optional<ServerModelContextAdapter> adapterOptional = this.provider.list()
                        .stream()
                        .filter(adapter -> Objects.nonNull(adapter.getObjectKey(Integer.valueOf(id))))
                        .findFirst();

                if (adapterOptional.isPresent()) {
                    ServerModelContextAdapter adapter = adapterOptional.get();
                    // The key is fetched again from the chosen adapter because the filter step
                    // only tested it for null and kept nothing.
                    String hostkey = adapter.getObjectKey(Integer.valueOf(id));
                    IHostObject host = adapter.getHost(hostkey);

                    if (host != null) {
                        resource = new HostTargetResource();
                        resource.setTargetId(id);
                        resource.setTargetName(host.getHostName());
                        resource.setTargetAddress(host.getAddress());
                    }
                }
            }

            if (resource == null) {
                resource = new HostTargetResource();
                resource.setTargetId("-1");
                resource.setTargetName("");
            }

            targetResources.add(resource);
        });

        return targetResources;
    }

    /**
     * Any non-null result from Converter.toInteger counts as a number.
     */
    private boolean isNumber(String s) {
        return Converter.toInteger(s) != null;
    }
}
