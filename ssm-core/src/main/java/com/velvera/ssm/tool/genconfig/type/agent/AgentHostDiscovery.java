/*
 * Probes one host through its agent and, when enabled, adds Redfish results for the host's BMC.
 * discoverHost first asks AgentServiceDiscovery for CHECK_HOST plus the default services. Only an
 * OK result with Redfish checking on goes further: it reads ipmi_address from the agent's JSON
 * summary, resolves it, and runs RedfishHostDiscovery for SEL health and power usage.
 * DiscoveryResultUtil merges the two results. All settings come from one AgentOptions at
 * construction, and that object's RedfishOptions is later given the BMC address.
 */
package com.velvera.ssm.tool.genconfig.type.agent;

import com.fasterxml.jackson.databind.JsonNode;
import com.velvera.ssm.nrpe.core.JCheckNrpeFactory;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.tool.genconfig.IHostDiscovery;
import com.velvera.ssm.tool.genconfig.IServiceDiscovery;
import com.velvera.ssm.tool.genconfig.InvalidOptionException;
import com.velvera.ssm.tool.genconfig.ServiceEnum;
import com.velvera.ssm.tool.genconfig.type.DiscoveryResultUtil;
import com.velvera.ssm.tool.genconfig.type.redfish.RedfishHostDiscovery;
import com.velvera.ssm.tool.genconfig.type.redfish.RedfishOptions;
import com.velvera.ssm.tool.genconfig.util.JacksonResultUtil;
import com.velvera.ssm.tool.genconfig.util.NetUtil;

import java.net.InetAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * This is used to connecting and Identify with Agent.
 *
 */
public class AgentHostDiscovery implements IHostDiscovery {
    private static final Logger logger = LoggerFactory.getLogger(AgentHostDiscovery.class);
    private final InetAddress mInetAddr;
    /**
     * The constructor always replaces this 5999 default with the port from the options.
     */
    private int mAgentPort = 5999;
    private int mTimeout;
    private boolean mIsCheckRedfish;
    private AgentOptions mAgentOptions = null;
    /**
     * Holds the very object returned by the AgentOptions getter, so setting the BMC address below
     * also changes that options object.
     */
    private RedfishOptions mRedfishOptions = null;
        
    public AgentHostDiscovery(AgentOptions aAgentOptions) {
        if(null == aAgentOptions) {
            // This is thrown rather than returned as a plugin state, so callers must pass built
            // options.
            throw new InvalidOptionException("AgentOptions cannot be null!");
        }
        this.mInetAddr = aAgentOptions.getInetAddr();
        this.mAgentPort = aAgentOptions.getAgentPort();
        this.mTimeout = aAgentOptions.getTimeout();
        this.mIsCheckRedfish = aAgentOptions.isCheckRedfish();
        this.mRedfishOptions = aAgentOptions.getRedfishOptions();
        this.mAgentOptions = aAgentOptions;
    }

    /**
     * Discover Agent Host
     */
    @Override
    public IPluginState discoverHost() {
        logger.debug("Starting to discover agent managed hosts...{}:{}", mInetAddr, mAgentPort);
        IServiceDiscovery srvDiscovery = new AgentServiceDiscovery(mAgentOptions);
        // With no list, AgentServiceDiscovery sends CHECK_HOST and its default services in one
        // request.
        IPluginState agentDiscoveryResult = srvDiscovery.addService();
        
        IPluginState finalDiscoveryResult = agentDiscoveryResult;
        logger.debug("On {}, agentDiscoveryResult = {}", mInetAddr, agentDiscoveryResult.getSummary());
        // A non-OK agent result is returned as is, so Redfish is never tried for a failing agent.
        if(!agentDiscoveryResult.getExitCode().equals(ExitCodeEnum.OK)) {
            return finalDiscoveryResult;
        }
        
        if(!mIsCheckRedfish) {
            return finalDiscoveryResult;
        }
        
        // The BMC address comes from the agent's own summary. Redfish can only run when the agent
        // reported an ipmi_address that resolves.
        InetAddress ipmiAddress = fetchBmcIpFromAgentDiscoveryResult(agentDiscoveryResult.getSummary());
        if(ipmiAddress == null) {
            return finalDiscoveryResult;
        }
        try {
            // On validation failure the stack trace is printed and the agent result is returned
            // unmerged, so a Redfish setup problem does not fail host discovery.
            mRedfishOptions
                .withInetAddr(ipmiAddress)
                .validate();
        } catch (InvalidOptionException e) {
            e.printStackTrace();
            return finalDiscoveryResult;
        }

        // Only these two Redfish services are requested from the BMC.
        ServiceEnum[] srvList = {ServiceEnum.REDFISH_SEL_HEALTH, ServiceEnum.REDFISH_POWER_USAGE};
        IHostDiscovery discovery = new RedfishHostDiscovery(mRedfishOptions);
        IPluginState redfishDiscoveryResult = discovery.setRequiredServices(srvList).discoverHost();
        logger.debug("On {}, redfishDiscoveryResult = {}", mInetAddr, redfishDiscoveryResult.getSummary());
        // The merge also receives mRedfishOptions, which now carries the BMC address.
        finalDiscoveryResult = DiscoveryResultUtil.mergeAgentAndRedfish(agentDiscoveryResult, redfishDiscoveryResult, mRedfishOptions);
        
        return finalDiscoveryResult;
    }

    /**
     * 確認Agent是否在線
     */
    @Override
    public boolean hasResponse() {
        // Sends an empty message over the same packet type that addService uses. An OK exit code
        // counts as a live agent.
        IPluginState pluginState = JCheckNrpeFactory.sendSSMPacketViaType3(mInetAddr.getHostAddress(), mAgentPort, mTimeout, "");
        return pluginState.getExitCode().equals(ExitCodeEnum.OK);
    }

    /**
     * Agent Discovery 會回傳 JsonObject ， 該物件中會有需要取出 BMC IP 進行 Redfish Discovery。
     * @param aHostSummary agent discovery summary
     * @return BMC address, or null if none
     */
    private InetAddress fetchBmcIpFromAgentDiscoveryResult(String aHostSummary) {
        String ipmiIp = null ;
        // A missing ipmi_address gives null. Otherwise the text value is resolved by
        // NetUtil.checkIPviaDNS, and a null from that also stops the Redfish step.
        JsonNode hostObj = JacksonResultUtil.getHostJsonObject(aHostSummary);
        if(hostObj.get("ipmi_address") == null) {
            return null;
        }
        ipmiIp = hostObj.get("ipmi_address").textValue();
        return NetUtil.checkIPviaDNS(ipmiIp);
    }

    @Override
    public IHostDiscovery setRequiredServices(ServiceEnum... aServices) {
        // Do nothing;
        return this;
    }

}
