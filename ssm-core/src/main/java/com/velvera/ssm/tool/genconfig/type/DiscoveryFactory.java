/*
 * Builds host discovery objects for the one address held by the agentless options: an agent
 * discovery with the Redfish check turned off, or an IPMI discovery. Each call makes fresh options
 * and a new discovery, and only the address is copied across.
 */
package com.velvera.ssm.tool.genconfig.type;

import com.velvera.ssm.tool.genconfig.IHostDiscovery;
import com.velvera.ssm.tool.genconfig.type.agent.AgentHostDiscovery;
import com.velvera.ssm.tool.genconfig.type.agent.AgentOptions;
import com.velvera.ssm.tool.genconfig.type.agentless.AgentlessOptions;
import com.velvera.ssm.tool.genconfig.type.ipmi.IpmiHostDiscovery;
import com.velvera.ssm.tool.genconfig.type.ipmi.IpmiOptions;

public class DiscoveryFactory {

    /**
     * Read by both create methods; only its address is used.
     */
    private final AgentlessOptions agentlessOptions;

    public DiscoveryFactory(AgentlessOptions agentlessOptions) {
        this.agentlessOptions = agentlessOptions;
    }

    public IHostDiscovery createAgentDiscovery() {
        AgentOptions agentOptions = AgentOptions.newOption()
                .withInetAddr(agentlessOptions.getInetAddr())
                .checkRedfish(false);
        return new AgentHostDiscovery(agentOptions);
    }

    public IHostDiscovery createIpmiDiscovery() {
        IpmiOptions ipmiOptions = IpmiOptions.newOption()
                .withInetAddr(agentlessOptions.getInetAddr());
        return new IpmiHostDiscovery(ipmiOptions);
    }
}
