/*
 * Turns a list of service types into the JSON service entries of an agentless host. addService
 * with no arguments uses the default list. Both forms of addService require the
 * DiscoveryConfiguration and host name that only the two-argument constructor sets. The
 * no-argument constructor is enough for reading the default and supported lists. Each service
 * becomes its own one-element array built by ConfigJsonParser, and DiscoveryResultUtil forms the
 * result from the whole array.
 */
package com.velvera.ssm.tool.genconfig.type.agentless;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.tool.genconfig.ConfigJsonParser;
import com.velvera.ssm.tool.genconfig.DiscoveryConfiguration;
import com.velvera.ssm.tool.genconfig.IServiceDiscovery;
import com.velvera.ssm.tool.genconfig.InvalidOptionException;
import com.velvera.ssm.tool.genconfig.ServiceEnum;
import com.velvera.ssm.tool.genconfig.type.DiscoveryResultUtil;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgentlessServiceDiscovery implements IServiceDiscovery {

    private static final Logger logger = LoggerFactory.getLogger(AgentlessServiceDiscovery.class);

    private DiscoveryConfiguration mDiscConf = null;
    private String mHostName;

    public AgentlessServiceDiscovery() {
    }

    public AgentlessServiceDiscovery(final DiscoveryConfiguration aDiscConf,
            final AgentlessOptions aAgentlessOptions) {

        if (null == aAgentlessOptions) {
            throw new InvalidOptionException("AgentlessOptions cannot be null!");
        }

        mDiscConf = aDiscConf;
        mHostName = aAgentlessOptions.getHostName();
    }

    @Override
    public IPluginState addService() {
        return addService(getDefaultServiceNames().toArray(new ServiceEnum[0]));
    }

    @Override
    public IPluginState addService(final ServiceEnum... aServices) {

        // Checked at call time rather than in a constructor, because the no-argument constructor
        // leaves both fields null.
        if (null == mDiscConf) {
            throw new InvalidOptionException("DiscoveryConfiguration cannot be null!");
        }

        if (null == mHostName) {
            throw new InvalidOptionException("HostName cannot be null!");
        }

        logger.debug("Starting to discover agent less services: {}", aServices.length);

        return DiscoveryResultUtil.createAgentlessHostWithServices(getServiceJsonArray(mHostName, mDiscConf.getConfigContext(), aServices));
    }

    /**
     * Builds one single-element array per known service, skipping UNKNOWN.
     */
    private JsonArray getServiceJsonArray(String aHostName, IConfigContext aConfigContext, ServiceEnum[] aServiceTypes) {
        JsonArray servicesJa = new JsonArray();
        JsonArray srvJa = null;
        JsonObject emptySrvJobj = null;
        // Example: {CHECK_CDU, UNKNOWN, CHECK_HTTP} yields [[cdu entry], [http entry]], and an
        // empty input yields an empty array.
        for (ServiceEnum aServiceType : aServiceTypes) {
            if (aServiceType != ServiceEnum.UNKNOWN) {
                srvJa = new JsonArray();
                emptySrvJobj = new JsonObject();

                // Each entry starts from a fresh empty object and uses the service's check name;
                // the last argument is passed as null.
                JsonObject refinedSrvJobj = ConfigJsonParser.createServiceJsonObj(aHostName,
                        aServiceType.getCheckName(),
                        emptySrvJobj,
                        aConfigContext,
                        null);
                srvJa.add(refinedSrvJobj);
                servicesJa.add(srvJa);
            }
        }
        return servicesJa;
    }

    @Override
    public List<ServiceEnum> getDefaultServiceNames() {
        // The default is CDU only; the supported list below is kept separately and does not
        // include it.
        return Arrays.asList(ServiceEnum.CHECK_CDU);
    }

    @Override
    public List<ServiceEnum> getSupportedServices() {
        return Arrays.asList(ServiceEnum.CHECK_HTTP, ServiceEnum.CHECK_FTP, ServiceEnum.CHECK_SMTP);
    }
}
