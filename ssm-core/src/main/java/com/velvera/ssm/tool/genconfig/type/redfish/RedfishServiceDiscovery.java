/*
 * Discovers which Redfish services can be added for a host and generates their config definition.
 * The options constructor builds a Redfish BmcInterfaceConfig. addService filters the requested
 * services against the capable services recorded for this class, turns the result into a service
 * string, and hands it to CheckIPMI together with a Node Manager flag chosen by detectNM. Both a
 * host that does not reply and an empty filtered list end as CRITICAL states.
 */
package com.velvera.ssm.tool.genconfig.type.redfish;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.plugin.CheckIPMI;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.tool.genconfig.IServiceDiscovery;
import com.velvera.ssm.tool.genconfig.InvalidOptionException;
import com.velvera.ssm.tool.genconfig.ServiceEnum;
import com.velvera.ssm.tool.genconfig.util.TypeUtil;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p> RedfishServiceDiscovery is a class for Redfish service discovery that
 * can find out services according to both caller and Redfish service capacity.</p>
 */
public class RedfishServiceDiscovery implements IServiceDiscovery {

    private static final Logger logger = LoggerFactory.getLogger(RedfishServiceDiscovery.class);

    private BmcInterfaceConfig mConfig = null;

    private boolean mIsCheckNm;

    /**
     * Default constructor.
     */
    public RedfishServiceDiscovery() {
    }

    /**
     * Constructor with an instance of RedfishOptions.
     *
     * @param aIpmiOptions an instance of RedfishOptions
     */
    public RedfishServiceDiscovery(RedfishOptions aIpmiOptions) {
        if (null == aIpmiOptions) {
            throw new InvalidOptionException("RedfishOptions cannot be null!");
        }
        // Always uses the host name here, whatever the ConfigGenPref in the options.
        mConfig = BmcInterfaceConfig.custom()
                .withIp(aIpmiOptions.getInetAddr().getHostName())
                .withId(aIpmiOptions.getIpmiId())
                .withPasswd(aIpmiOptions.getIpmiPwd())
                .withProtocol(BmcProtocol.REDFISH)
                .build();
        // Used by detectNM as the fallback when power usage is not requested.
        mIsCheckNm = aIpmiOptions.isCheckNm();

        logger.debug("On {}, id = {}", mConfig.getIp(), aIpmiOptions.getIpmiId());
    }

    /**
     * Add the default services.
     *
     * @return a instance of IPluginState
     */
    @Override
    public IPluginState addService() {
        // Passes the three default services, so without an override REDFISH_MEMORY_PFA is never
        // requested.
        return addService(getDefaultServiceNames().toArray(new ServiceEnum[0]));
    }

    /**
     * Choose specific services to be added.
     *
     * @param aServices a service enum list
     * @return an instance of IPluginState
     */
    @Override
    public IPluginState addService(ServiceEnum... aServices) {
        // Only the no-argument constructor leaves mConfig null, so an instance built that way
        // throws here.
        if (null == mConfig) {
            throw new InvalidOptionException("BmcInterfaceConfig cannot be null!");
        }

        logger.info("Starting to discover Redfish services : {} ", aServices.length);
        try {
            CheckIPMI ipmiChecker = new CheckIPMI();
            if (!ipmiChecker.hasResponse(mConfig)){
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Did not reply to Redfish requests");
            }

            // Returns an empty string when none of the requested services is capable; that case
            // skips the branch below and ends with the no-service-names CRITICAL state.
            String redfishSrvStr = getServiceGroups(aServices);
            if (!redfishSrvStr.isEmpty()) {
                return new PluginStateImpl(ExitCodeEnum.OK,
                        ipmiChecker.generateDefinition(redfishSrvStr,null,mConfig,detectNM(redfishSrvStr)));
            }
        } catch (Throwable e) {
            // Any failure from the reply check or definition generation is reported as CRITICAL
            // rather than thrown.
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Fails to generate service config: "+e.getMessage());
        }
        return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Cannot add Redfish without service names.");
    }

    /**
     * Retrieve default service names.
     *
     * @return a list of ServiceEnum
     */
    @Override
    public List<ServiceEnum> getDefaultServiceNames() {
        // A subset of getSupportedServices; REDFISH_MEMORY_PFA is supported but not requested by
        // default.
        return Arrays.asList(
                ServiceEnum.REDFISH_SYSINFO_OOB,
                ServiceEnum.REDFISH_SEL_HEALTH,
                ServiceEnum.REDFISH_POWER_USAGE
        );
    }

    /**
     * Retrieve supported service names.
     *
     * @return a list of ServiceEnum
     */
    @Override
    public List<ServiceEnum> getSupportedServices() {
        return Arrays.asList(
                ServiceEnum.REDFISH_SEL_HEALTH,
                ServiceEnum.REDFISH_SYSINFO_OOB,
                ServiceEnum.REDFISH_POWER_USAGE,
                ServiceEnum.REDFISH_MEMORY_PFA
        );
    }

    private String getServiceGroups(
            ServiceEnum... aServices) {
        List<Class<?>> list = Arrays.asList(
                RedfishServiceDiscovery.class
        );
        // The capable list comes from TypeUtil for this class, not from the host, so filtering
        // needs no BMC call.
        List<ServiceEnum> capServices = TypeUtil.getCapableServices(list.get(0));
        List<ServiceEnum> fetchList = new LinkedList<>();
        for (ServiceEnum aService : aServices) {
            // Keeps the caller's order and drops unknown services; a service passed twice is kept
            // twice.
            if (capServices.contains(aService)) {
                fetchList.add(aService);
            }
        }

        return ServiceEnum.convertToServiceString(fetchList.toArray(new ServiceEnum[0]));
    }

    /**
     * Node Manager checking is forced on when the service string contains the power-usage check
     * name, for example any call that includes REDFISH_POWER_USAGE, regardless of the option flag.
     */
    private boolean detectNM(String aIpmiSrvStr) {
        // have NM service group or have privCheckNM flag
        if (aIpmiSrvStr.contains(ServiceEnum.
                REDFISH_POWER_USAGE.getCheckName())) {
            return true;
        }
        return mIsCheckNm;
    }

}
