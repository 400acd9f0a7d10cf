/*
 * Asks an agent to set up monitoring for a list of services by sending one generate_config request
 * through JCheckNrpeFactory type-3 packets to the configured address and port. The request carries
 * the host address, the services as one string, and an isCheckIpmi flag taken from the Redfish
 * setting. The no-argument addService merges CHECK_HOST with the default services. The supported
 * list is the defaults plus EXEC.
 */
package com.velvera.ssm.tool.genconfig.type.agent;

import com.velvera.ssm.common.SetUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.nrpe.core.JCheckNrpeFactory;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.tool.genconfig.IServiceDiscovery;
import com.velvera.ssm.tool.genconfig.InvalidOptionException;
import com.velvera.ssm.tool.genconfig.ServiceEnum;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Send agent service request
 *
 */
public class AgentServiceDiscovery implements IServiceDiscovery {
    private static final Logger logger = LoggerFactory.getLogger(AgentServiceDiscovery.class);
    private InetAddress mInetAddr = null;
    private int mAgentPort = 5999;
    private int mTimeout;
    private boolean mIsCheckRedfish;
    
    /**
     * With this constructor only the list methods work, because addService throws when no address
     * is set.
     */
    public AgentServiceDiscovery() {
        
    }
    public AgentServiceDiscovery(AgentOptions aAgentOptions) {
        if(null == aAgentOptions) {
            throw new InvalidOptionException("AgentOptions cannot be null!");
        }
        logger.debug("mAgentOptions for service...{}", aAgentOptions);
        this.mInetAddr = aAgentOptions.getInetAddr();
        this.mAgentPort = aAgentOptions.getAgentPort();
        this.mTimeout = aAgentOptions.getTimeout();
        this.mIsCheckRedfish = aAgentOptions.isCheckRedfish();
    }

    /**
     * Send default service list to agent for adding relative plugins
     */
    @Override
    public IPluginState addService() {
        // Adds CHECK_HOST to the default services so they go out in a single request.
        List<ServiceEnum> all = 
                (List<ServiceEnum>) SetUtil.union(Arrays.asList(ServiceEnum.CHECK_HOST)
                        , getDefaultServiceNames()
                );
        return addService(all.toArray(new ServiceEnum[0]));
    }

    /**
     * Send the given services to the agent in a single request.
     */
    @Override
    public IPluginState addService(ServiceEnum... aService) {
        if(null == mInetAddr) {
            throw new InvalidOptionException("InetAddress cannot be null!");
        }
        String genServiceMsg = getRequestServices(aService);
        logger.info("{}:{} - Add agent services : {}", new Object[] {mInetAddr, mAgentPort, genServiceMsg});
        // The agent's reply state is returned as is. AgentHostDiscovery reads its exit code and
        // JSON summary.
        return JCheckNrpeFactory.sendSSMPacketViaType3(mInetAddr.getHostAddress(), mAgentPort, mTimeout, genServiceMsg);
    }


    /**
     * Get each connector's service(Agent) request string
     * 將該 Connector 所選取的 ServiceEnum 組合成送到 Agent 的字串
     */
    private String getRequestServices(ServiceEnum... aService) {
        String isCheckIpmiStr = StringUtil.apendStrings('=', "isCheckIpmi",String.valueOf(this.mIsCheckRedfish));
        StringBuffer sb = new StringBuffer("generate_config!");
        sb.append(mInetAddr.getHostAddress()).append("!")
          .append(ServiceEnum.convertToServiceString(aService)).append("!")
          .append(isCheckIpmiStr);
        return sb.toString();
    }

    /**
     * Agent Plugin's default service
     * Get relative services need send to Plugin
     */
    @Override
    public List<ServiceEnum> getDefaultServiceNames() {
        // These five defaults also form the base of getSupportedServices.
        return Arrays.asList(ServiceEnum.ALL_PLUGIN_VER, 
                      ServiceEnum.HEALTH_ALL,
                      ServiceEnum.MEMORY_HEALTH, 
                      ServiceEnum.STORAGE_HEALTH, 
                      ServiceEnum.SYSTEMINFO);
    }

    @Override
    public List<ServiceEnum> getSupportedServices() {
        ServiceEnum[] srvList = {
                ServiceEnum.EXEC,
        };
        // EXEC is supported but is not sent by the no-argument addService.
        return (List<ServiceEnum>) SetUtil.union(getDefaultServiceNames(), Arrays.asList(srvList));
    }

}
