package com.velvera.ssm.server.web.util;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.concurrent.SharedThreadPoolProvider;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.server.web.wizard.BladeNodesResolver;
import com.velvera.ssm.tool.genconfig.Host;
import com.velvera.ssm.tool.genconfig.IDiscovery;
import com.velvera.ssm.tool.genconfig.type.agent.AgentDiscovery;
import com.velvera.ssm.tool.genconfig.type.ipmi.IpmiDiscovery;
import com.velvera.ssm.tool.genconfig.type.redfish.RedfishDiscovery;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ForkJoinPool;
import java.util.stream.Collectors;

/**
 * Provide method for discovery related use
 */
public class DiscoveryUtil {

    /**
     * Holds only static helpers and cannot be instantiated.
     */
    private DiscoveryUtil() {
    }

    /**
     * Convert discovery type to bmc protocol
     *
     * @param type discovery type
     * @return bmc protocol
     */
    public static BmcProtocol covertDiscoveryTypeToBmcProtocol(Class<? extends IDiscovery> type) {
        // Agent and IPMI discovery both map to RMCP+, and Redfish maps to REDFISH. Any other type
        // falls back to AUTO. A null type throws NullPointerException.
        if (type.equals(AgentDiscovery.class) || type.equals(IpmiDiscovery.class)) {
            return BmcProtocol.RMCPPLUS;
        }
        if (type.equals(RedfishDiscovery.class)) {
            return BmcProtocol.REDFISH;
        }

        return BmcProtocol.AUTO;
    }

    /**
     * Resolve CMM and blade hosts
     *
     * @param hosts              to resolve hosts
     * @param hostList           existing DB hosts, skipped when resolving
     * @param discoveryType      Discovery type
     * @param id                 account id
     * @param pwd                account password
     * @param bladeNodesResolver blade resolver
     * @param ssmIPMIProvider    ipmi provider
     * @return Host list of the blade nodes resolved from the CMM hosts
     */
    public static List<Host> resolveCMMBladeHosts(final Map<String, InetAddress> hosts, final List<HostBean> hostList,
                                                  final Class<? extends IDiscovery> discoveryType,
                                                  final String id, final String pwd,
                                                  final BladeNodesResolver bladeNodesResolver,
                                                  final SsmIPMIProvider ssmIPMIProvider) {
        // Submitting the parallel stream as a task of this pool makes its work run on this pool's
        // workers instead of the common pool. join() blocks until every CMM has been resolved and
        // rethrows any failure unchecked.
        ForkJoinPool executor = SharedThreadPoolProvider.get().getForkJoinPool();
        // A single Class object is reference-compared, so subclasses of IpmiDiscovery do not count
        // as IPMI discovery.
        boolean isIpmiDiscovery = discoveryType == IpmiDiscovery.class;
        // For each CMM address, the steps are: skip names already in the DB; for IPMI discovery,
        // keep only BMCs whose beforeX12() is true; then expand the rest into their blade hosts.
        // The list order follows the map's iteration order.
        return executor.submit(() -> hosts.entrySet().parallelStream()
                .filter(ele -> !checkHostName(ele.getKey(), hostList))
                .filter(isIpmiDiscovery ? ele -> isAllowIPMI(ele, id, pwd, ssmIPMIProvider) : ele -> true)
                .flatMap(ele -> resolveCMMBladeNodes(ele.getKey(), id, pwd, bladeNodesResolver).stream())
                .collect(Collectors.toList())
        ).join();
    }

    /**
     * Check host name existed or not
     *
     * @param hostName host name
     * @param list     host list
     * @return true or false
     */
    private static boolean checkHostName(String hostName, List<HostBean> list) {
        // Matching ignores case. An empty list means no host is skipped. A HostBean with a null
        // name throws NullPointerException.
        for (HostBean host : list) {
            if (host.getHostName().equalsIgnoreCase(hostName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check whether device allows IPMI, i.e. it is before X12
     *
     * @param entry           Host IP entry
     * @param id              BMC id
     * @param pwd             BMC password
     * @param ssmIPMIProvider IPMI provider
     * @return True or false
     */
    private static boolean isAllowIPMI(Map.Entry<String, InetAddress> entry, String id, String pwd, final SsmIPMIProvider ssmIPMIProvider) {
        // The map key is used as the BMC address. The probe always uses RMCP+, whatever the
        // requested discovery type.
        BmcInterfaceConfig bmcConfig = BmcInterfaceConfig.custom().withIp(entry.getKey())
                .withId(id).withPasswd(pwd).withProtocol(BmcProtocol.RMCPPLUS).build();

        SsmIPMI ssmIPMI = ssmIPMIProvider.provide(bmcConfig);
        return ssmIPMI.beforeX12();
    }

    /**
     * Resolve bladeNodes
     *
     * @param address            IP
     * @param id                 BMC account id
     * @param pwd                BMC account password
     * @param bladeNodesResolver Blade Node resolver
     * @return List of host
     */
    private static List<Host> resolveCMMBladeNodes(final String address, final String id, final String pwd, final BladeNodesResolver bladeNodesResolver) {
        // Resolve chassis info with redfish
        BmcInterfaceConfig bmcConfig = BmcInterfaceConfig.custom().withIp(address)
                .withId(id).withPasswd(pwd).withProtocol(BmcProtocol.REDFISH).build();
        // The chassis is always queried over Redfish, even during IPMI discovery.
        List<String> ips = bladeNodesResolver.getBladeNodes(bmcConfig);
        // Addresses that resolve to null are dropped. getHostName() may perform a reverse DNS
        // lookup for IP-literal addresses.
        return ips.stream().map(NetUtils::getInetAddressByIpOrHostname)
                .filter(Objects::nonNull).map(ip -> new Host(ip.getHostName(), ip))
                .collect(Collectors.toList());
    }
}
