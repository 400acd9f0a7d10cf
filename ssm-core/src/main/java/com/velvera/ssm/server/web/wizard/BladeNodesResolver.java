package com.velvera.ssm.server.web.wizard;

import com.google.common.base.Strings;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.cmm.blades.GetBladeTopologyCommand;
import com.velvera.ssm.bmc.cmm.blades.data.BladeTopology;
import com.velvera.ssm.bmc.cmm.blades.data.Node;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.exception.UnhandledException;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolve IP addresses of blade nodes
 */
public class BladeNodesResolver {

    private static Logger
            logger =
            LoggerFactory.getLogger(BladeNodesResolver.class);

    private final BMCCommandProvider cmdProvider;

    /**
     * Nodes can report this all-zero IPv4 address; such entries are dropped from the result.
     */
    private static final String INVALID_IPV4 = "0.0.0.0";

    public BladeNodesResolver(BMCCommandProvider cmdProvider) {
        this.cmdProvider = cmdProvider;
    }


    public List<String> getBladeNodes(BmcInterfaceConfig bmcConfig) {
        logger.debug("addr: {}", bmcConfig.getIp());
        InetAddress resolveHost = convertAddress(bmcConfig.getIp());
        // A blank address, such as just "/64", ends here before any command is sent.
        if (resolveHost == null) {
            return Collections.emptyList();
        }

        try {
            GetBladeTopologyCommand
                    command =
                    cmdProvider.createCommand(bmcConfig, GetBladeTopologyCommand.class);
            BladeTopology bladeTopology = command.execute();

            Stream<Node>
                    nodes =
                    bladeTopology.getBlades().stream().flatMap(b -> b.getNodes().stream());

            logger.debug("resolve addr: {}", resolveHost);
            return fetchBladeNodesIp(resolveHost, nodes);
        } catch (BMCCommandRequestException | UnhandledException ex) {
            logger.debug("Failed to execute command: [{}], ex: {}", GetBladeTopologyCommand.class,
                         ex.getMessage());
            return Collections.emptyList();
        }
    }


    /**
     * Cuts everything from the first "/", so "fe80::1/64" becomes "fe80::1" before it is resolved.
     */
    private InetAddress convertAddress(String ip) {
        // consider ipv6 address("/" after address)
        if (ip.contains("/")) {
            ip = ip.substring(0, ip.indexOf("/"));
        }
        if (Strings.isNullOrEmpty(ip)) {
            return null;
        }
        return NetUtils.getInetAddressByIpOrHostname(ip);
    }


    private List<String> fetchBladeNodesIp(InetAddress resolveHost, Stream<Node> nodes) {

        List<String> ipList;
        // The address family of the controller decides which node field is read.
        if (NetUtils.isIpv4(resolveHost.getHostAddress())) {
            ipList =
                    nodes.flatMap(n -> n.getIpv4Address().stream())
                            .filter(ip -> !ip.equals(INVALID_IPV4))
                            .collect(Collectors.toList());
        } else {
            ipList =
                    nodes.map(n -> getAvaliableIpv6(n.getIpv6Address(), resolveHost))
                            .filter(Objects::nonNull).map(Inet6Address::getHostAddress).
                            collect(Collectors.toList());
        }
        logger.info("resolve ip: {}", ipList);
        return ipList;
    }


    /**
     * Groups a node's candidates by the index of the first byte that differs from the controller's
     * address; the highest index wins, and the first address in that group is taken. For example,
     * with controller 2001:db8::1, the candidates 2001:db8::5 and fe80::5 score 15 and 0, so
     * 2001:db8::5 is chosen.
     */
    private Inet6Address getAvaliableIpv6(List<String> ipv6s, InetAddress cmmAddr) {
        logger.debug("ipv6s: {}", ipv6s);
        if (ipv6s.isEmpty()) {
            return null;
        }
        Map<Integer, List<Inet6Address>>
                map =
                ipv6s.stream().map(this::convertAddress).filter(Objects::nonNull)
                        .map(Inet6Address.class::cast)
                        .collect(Collectors.groupingBy(addr -> similarity(cmmAddr.getAddress(),
                                                                          addr.getAddress())));

        // Empty when no candidate parses, so the node contributes nothing.
        if (map.keySet().isEmpty()) {
            return null;
        }

        int similarity = Collections.max(map.keySet());
        Inet6Address avaliableIpv6 = map.get(similarity).get(0);
        logger.debug("avaliableIpv6 addr: {}", avaliableIpv6);
        return avaliableIpv6;

    }


    /**
     * Returns the first index where the arrays differ, or -1 if they match over all of b1. A
     * candidate equal to the controller therefore scores below every other candidate. b2 must be
     * at least as long as b1.
     */
    private int similarity(byte[] b1, byte[] b2) {
        for (int i = 0; i < b1.length; i++) {
            if (b1[i] != b2[i]) {
                return i;
            }
        }
        return -1;
    }
}
