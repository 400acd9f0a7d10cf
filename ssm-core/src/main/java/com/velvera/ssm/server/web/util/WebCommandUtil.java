/*
 * Collects, for each host or service, the set of type keys it carries in the server model. Both
 * fetch methods map bean IDs to model objects through the adapter and drop IDs the adapter cannot
 * resolve. They gather one key set per object into a set of sets, so objects with identical keys
 * collapse into one entry. Service keys pair each of the service's resolved uses with each use of
 * its host.
 */
package com.velvera.ssm.server.web.util;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.concurrent.SharedThreadPoolProvider;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.model.server.IWebCommandObject;

import java.util.Collection;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ForkJoinPool;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebCommandUtil {
    private static final Logger logger = LoggerFactory.getLogger(WebCommandUtil.class);

    /**
     * Union set for hosts web commands
     */
    public static Set<Set<String>> fetchHostUnionTypes(ServerModelContextAdapter adapter, Collection<HostDetailBean> hosts) {
        // The parallel stream runs inside a task submitted to this pool, so its work is done there
        // instead of in the common pool. join() blocks and rethrows any failure unchecked.
        ForkJoinPool executor = SharedThreadPoolProvider.get().getForkJoinPool();
        // IDs are narrowed with intValue before the key lookup. A host's keys are its resolved-use
        // keys plus the composite "hostUse.serviceUse" keys from every service it has.
        Set<Set<String>> set = executor.submit(() ->
                hosts.parallelStream()
                        .map(HostDetailBean::getId)
                        .map(Long::intValue)
                        .map(id -> adapter.getHost(adapter.getObjectKey(id)))
                        .filter(Objects::nonNull)
                        .map(ho -> Stream.concat(
                                ho.getResolvedUse().stream().map(IRootObject::getKey),
                                //each services can be use by diff host, so all type should be add both
                                ho.getServices().stream().flatMap(WebCommandUtil::postServiceTypeKeys))
                                .collect(Collectors.toSet()))
                        .collect(Collectors.toSet())
        ).join();

        if (logger.isDebugEnabled()) {
            // Each inner set is sorted and followed by a separator line; the outer sets appear in
            // whatever order the set yields them.
            StringBuilder sb = new StringBuilder();
            set.stream()
                    .forEach(c -> {
                        c.stream().sorted().forEach(cc -> sb.append(cc).append(System.lineSeparator()));
                        sb.append("===========================").append(System.lineSeparator());
                    });
            logger.debug("union host web command:\n{}", sb.toString());
        }

        return set;
    }

    /**
     * Union set for services web commands
     */
    public static Set<Set<String>> fetchServiceUnionTypes(ServerModelContextAdapter adapter,
                                                          Collection<ServiceDetailBean> services) {
        ForkJoinPool executor = SharedThreadPoolProvider.get().getForkJoinPool();
        Set<Set<String>> set = executor.submit(() ->
                services.parallelStream()
                        .map(ServiceDetailBean::getId)
                        .map(Long::intValue)
                        .map(id -> adapter.getService(adapter.getObjectKey(id)))
                        .filter(Objects::nonNull)
                        .map(WebCommandUtil::postServiceTypeKeysToSet)
                        .collect(Collectors.toSet())
        ).join();

        if (logger.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder();
            set.stream()
                    .forEach(c -> {
                        c.stream().sorted().forEach(cc -> sb.append(cc).append(System.lineSeparator()));
                        sb.append("===========================").append(System.lineSeparator());
                    });
            logger.debug("union services web command:\n{}", sb.toString());
        }

        return set;
    }

    /**
     * @param obj WebCommandBean, IWebCommandObject or String
     * @return obj command
     */
    public static String getCommandName(Object obj) {
        // Null input and any type not listed below both return "".
        if (obj == null) {
            return "";
        } else if (obj instanceof WebCommandBean) {
            return ((WebCommandBean) obj).getCommandName();
        } else if (obj instanceof IWebCommandObject) {
            return ((IWebCommandObject) obj).getCommandName();
        } else if (obj instanceof String) {
            return obj.toString();
        } else {
            return "";
        }
    }

    private static Stream<String> postServiceTypeKeys(IServiceObject so) {
        // Forms every pairing of the service's resolved uses with its host's use entries. For
        // example, resolved uses S and T on a host using A and B give "A.S", "A.T", "B.S" and
        // "B.T". The host side uses getUse, not getResolvedUse.
        return so.getResolvedUse().stream()
                .map(ro -> so.getHost().getUse().stream()
                        .map(hostUse -> StringUtil.apendStrings(hostUse.getKey(), ".", ro.getKey()))
                        .collect(Collectors.toList())
                )
                .flatMap(list -> list.stream())
                .filter(Objects::nonNull);
    }

    private static Set<String> postServiceTypeKeysToSet(IServiceObject so) {
        // Collecting into a set removes key pairs that repeat.
        return postServiceTypeKeys(so).collect(Collectors.toSet());
    }
}
