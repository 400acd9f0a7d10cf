/*
 * Decides whether a single address should be configured as an agentless host and, if so, generates
 * its definition. discoverHost runs its checks in a fixed order: ping must succeed, and then an
 * agent probe and an IPMI probe must both get no response. Only then does it ask a ConfigGateway
 * for a definition of the default agentless services. A failed check or a thrown exception ends in
 * a CRITICAL state with a message, and success returns OK with the definition as its summary. The
 * protected constructor accepts the ping supplier, discovery factory and gateway provider so they
 * can be replaced.
 */
package com.velvera.ssm.tool.genconfig.type.agentless;

import com.velvera.ssm.plugin.CheckPing;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.tool.genconfig.HostInfo;
import com.velvera.ssm.tool.genconfig.IHostDiscovery;
import com.velvera.ssm.tool.genconfig.InvalidOptionException;
import com.velvera.ssm.tool.genconfig.ServiceEnum;
import com.velvera.ssm.tool.genconfig.configgateway.ConfigGateway;
import com.velvera.ssm.tool.genconfig.configgateway.ConfigGatewayProvider;
import com.velvera.ssm.tool.genconfig.type.DiscoveryFactory;

import java.net.InetAddress;
import java.util.List;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/* 
 * Discovers a host that answers ping but has neither an agent nor an IPMI card.
 */
public class AgentlessHostDiscovery implements IHostDiscovery {

    /**
     * These messages become summaries of CRITICAL states; the no-response message is completed
     * with the address and a period.
     */
    private static final String AGENTLESS_OPTIONS_CANNOT_BE_NULL = "AgentlessOptions cannot be null!";
    private static final String FAILS_TO_BE_DISCOVERED_BECAUSE_IT_HAS_IPMI_CARD_INSIDE = "Failed to be discovered because it has an IPMI card.";
    private static final String FAILS_TO_BE_DISCOVERED_BECAUSE_NO_RESPONSE_FROM = "Failed to be discovered because no response from ";
    private static final String FAILS_TO_BE_DISCOVERED_BECAUSE_IT_HAS_SD5_INSTALLED = "Failed to be discovered because it has SD5 installed.";
    private static final Logger logger = LoggerFactory.getLogger(AgentlessHostDiscovery.class);

    private final InetAddress mInetAddr;
    private final Supplier<CheckPing> checkCmdSupplier;
    private final DiscoveryFactory discoveryFactory;
    private final ConfigGatewayProvider configGatewayProvider;
    private final HostInfo hostInfo;

    /**
     * Ping timeout from the options, handed to CheckPing as its second argument in string form.
     */
    private int mTimeout;

    public AgentlessHostDiscovery(final AgentlessOptions aAgentlessOptions) {
        // Wires the default collaborators: a new CheckPing per probe, a factory built from the
        // same options, and a fresh gateway provider.
        this(aAgentlessOptions, CheckPing::new, new DiscoveryFactory(aAgentlessOptions), new ConfigGatewayProvider());
    }

    protected AgentlessHostDiscovery(final AgentlessOptions agentlessOptions,
            final Supplier<CheckPing> checkCmdSupplier,
            final DiscoveryFactory discoveryFactory,
            final ConfigGatewayProvider configGatewayProvider) {
        // Null options are rejected with InvalidOptionException; the options' address must also be
        // set, since getHostAddress is called on it just below.
        if (null == agentlessOptions) {
            throw new InvalidOptionException(AGENTLESS_OPTIONS_CANNOT_BE_NULL);
        }

        mInetAddr = agentlessOptions.getInetAddr();
        mTimeout = agentlessOptions.getTimeout();
        this.checkCmdSupplier = checkCmdSupplier;
        this.discoveryFactory = discoveryFactory;
        this.configGatewayProvider = configGatewayProvider;
        // Connection details are captured once here and reused when the definition is generated.
        hostInfo = new HostInfo(agentlessOptions.getId(),
                agentlessOptions.getPassword(),
                mInetAddr.getHostAddress(),
                agentlessOptions.getPort(),
                agentlessOptions.isDetectCdu());
    }

    @Override
    public IPluginState discoverHost() {
        logger.debug("Starting to discover agentless hosts: {}", mInetAddr);

        try {
            // Order matters. An unreachable host is rejected before either probe runs, and a host
            // with an agent is rejected before the IPMI check, so it reports the agent reason even
            // if both would apply.
            if (isCheckPingNotOK()) {
                logger.debug("Failed to be discovered because of no ping response. IP = {}", mInetAddr.getHostAddress());
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, FAILS_TO_BE_DISCOVERED_BECAUSE_NO_RESPONSE_FROM + mInetAddr.getHostAddress() + ".");
            }

            if (isAgentHost()) {
                logger.debug("Failed to be discovered because it has SD5 installed. IP = {}", mInetAddr.getHostAddress());
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, FAILS_TO_BE_DISCOVERED_BECAUSE_IT_HAS_SD5_INSTALLED);
            }

            if (isIPMIHost()) {
                logger.debug("Failed to be discovered because it has an IPMI card. IP = {}", mInetAddr.getHostAddress());
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, FAILS_TO_BE_DISCOVERED_BECAUSE_IT_HAS_IPMI_CARD_INSIDE);
            }

            IPluginState pluginState = generateAgentlessConfiguration();
            logger.info("{}, exitcode = {}, msg = {}",
                    mInetAddr,
                    pluginState.getExitCode(),
                    pluginState.getSummary());
            return pluginState;
        } catch (Exception e) {
            logger.error("Exception occurred. IP = {}", mInetAddr.getHostAddress());
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.toString());
        }
    }

    @Override
    public boolean hasResponse() {
        // This class always answers false when probed as a discoverer itself, and
        // setRequiredServices ignores its arguments.
        return false;
    }

    @Override
    public IHostDiscovery setRequiredServices(ServiceEnum... aServices) {
        return this;
    }

    private boolean isCheckPingNotOK() {
        // Each call gets a new CheckPing from the supplier; any exit code other than OK counts as
        // failure.
        CheckPing checkPing = checkCmdSupplier.get();
        // Arguments are the host address and the timeout as strings, for example {address, "10"}
        // with the default timeout.
        IPluginState pluignState = checkPing.execute(new String[]{mInetAddr.getHostAddress(), String.valueOf(mTimeout)});
        logger.debug("\nCheck {} if it pings OK. Status = {} \nsummary = {}",
                mInetAddr.getHostAddress(),
                pluignState.getExitCode().getFullName(),
                pluignState.getSummary());
        return (ExitCodeEnum.OK != pluignState.getExitCode());
    }

    private boolean isAgentHost() {
        // A response from the agent discoverer means an agent is present, which disqualifies the
        // host.
        IHostDiscovery agentDiscovery = discoveryFactory.createAgentDiscovery();
        logger.debug("Check {} if it is installed with an agent.", mInetAddr.getHostAddress());
        return agentDiscovery.hasResponse();
    }

    private boolean isIPMIHost() {
        // A response from the IPMI discoverer disqualifies the host in the same way.
        IHostDiscovery agentDiscovery = discoveryFactory.createIpmiDiscovery();
        logger.debug("Check {} if it has IPMI.", mInetAddr.getHostAddress());
        return agentDiscovery.hasResponse();
    }

    private IPluginState generateAgentlessConfiguration() {
        final ConfigGateway configGateway = configGatewayProvider.provide(hostInfo);
        // A throwaway AgentlessServiceDiscovery supplies the default services (CHECK_CDU), which
        // convertToServiceString joins into the action string the gateway uses.
        List<ServiceEnum> defaultServiceNames = new AgentlessServiceDiscovery().getDefaultServiceNames();
        final String actionName = ServiceEnum.convertToServiceString(defaultServiceNames.toArray(new ServiceEnum[0]));
        String definition = configGateway.generateDefinition(actionName);
        // The generated definition travels as the OK state's summary.
        return new PluginStateImpl(ExitCodeEnum.OK, definition);
    }
}
