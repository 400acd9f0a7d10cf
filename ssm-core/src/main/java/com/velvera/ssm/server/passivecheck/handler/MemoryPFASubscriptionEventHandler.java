/*
 * Guava event-bus subscriber that writes a host's new subscription id to its BMC as the memory PFA
 * alert id, through the Redfish manager controller. It first builds BMC connection settings from
 * the host's IPMI address, id, decoded password and a protocol chosen from the host's use keys.
 * The write happens only when the server model holds a REDFISH_MEMORY_PFA service for that host
 * and the BMC answers a read of its memory PFA resource. Request failures are logged, not thrown,
 * and unsubscribe events are only logged.
 */
package com.velvera.ssm.server.passivecheck.handler;

import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.ipmi.util.CheckProtocolUtil;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.model.utils.HostTypeUtil;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.manager.ManagerResourceController;
import com.velvera.ssm.server.passivecheck.PassiveCheckServiceEnum;
import com.velvera.ssm.server.passivecheck.SubscribeSuccessfullyEvent;
import com.velvera.ssm.server.passivecheck.UnsubscribeSuccessfullyEvent;

import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The subscription handler for memory PFA event.
 */
public class MemoryPFASubscriptionEventHandler {
    private static Logger logger = LoggerFactory.getLogger(MemoryPFASubscriptionEventHandler.class);

    private final RedfishResourceControllerProvider resourceCtrlProvider;

    /**
     * Called on every event, so each check reads the model context current at that moment and not
     * one fixed at construction.
     */
    private final Supplier<ServerModelContextAdapter> supplierServerModelContextAdapter;

    public MemoryPFASubscriptionEventHandler(RedfishResourceControllerProvider resourceControllerProvider,
            Supplier<ServerModelContextAdapter> supplierServerModelContextAdapter) {
        resourceCtrlProvider = resourceControllerProvider;
        this.supplierServerModelContextAdapter = supplierServerModelContextAdapter;
    }

    @AllowConcurrentEvents
    @Subscribe
    public void handle(SubscribeSuccessfullyEvent event) {
        IHostObject hostObj = event.getHostObj();
        Integer alertId = event.getSubscriptionId();
        BmcInterfaceConfig bmcConfig = getBmcConfig(hostObj);
        ManagerResourceController managerResourceController =
                resourceCtrlProvider.provide(ManagerResourceController.class, bmcConfig);
        // The model check runs first and short-circuits, so the BMC is asked about PFA support
        // only when the host has a memory PFA service.
        if (isMemoryPFAServiceNotExists(supplierServerModelContextAdapter.get(), hostObj)
                || !isMemoryPFASupported(managerResourceController)) {
            return;
        }
        try {
            logger.info("Apply a new alert id:{}, for host oid:{}", alertId, hostObj.getId());
            managerResourceController.setMemoryPfaAlertId(alertId);
        } catch (ResourceRequestException e) {
            logger.error("Failed to patch a new alert id, host oid:{}, ip:{}", hostObj.getId(), hostObj.getIpmiAddress(), e);
        }
    }

    @AllowConcurrentEvents
    @Subscribe
    public void handle(UnsubscribeSuccessfullyEvent event) {
        IHostObject hostObj = event.getHostObj();
        Integer alertId = event.getSubscriptionId();
        logger.info("Disable alert id:{}, for host oid:{}", alertId, hostObj.getId());
    }

    private static BmcInterfaceConfig getBmcConfig(IHostObject hostObj){
        Set<String> uses = HostTypeUtil.getUse(hostObj).collect(Collectors.toSet());
        BmcProtocol bmcProtocol = CheckProtocolUtil.getBmcProtocol(uses);

        return BmcInterfaceConfig.custom().withIp(hostObj.getIpmiAddress())
                .withId(hostObj.getIpmiId())
                .withPasswd(EncryptorUtil.decode(hostObj.getIpmiPassword()))
                .withProtocol(bmcProtocol).build();
    }

    /**
     * Support is probed by reading the memory PFA resource. Any ResourceRequestException counts as
     * unsupported, while other exceptions propagate to the caller.
     */
    private boolean isMemoryPFASupported(ManagerResourceController controller) {
        try {
            controller.getMemoryPfaResource();
        } catch (ResourceRequestException e1) {
            return false;
        }
        return true;
    }

    /**
     * Returns true when none of the host's services maps to REDFISH_MEMORY_PFA. Only the key of
     * each service's first use entry is parsed, so a PFA use listed later is not seen.
     */
    private boolean isMemoryPFAServiceNotExists(ServerModelContextAdapter adapter, IHostObject hostObject) {
        final List<IServiceObject> servicesList = getServicesByHost(adapter, hostObject);
        List<IServiceObject> pfaServicesList = servicesList.stream()
                .filter(service -> {
                    PassiveCheckServiceEnum serviceEnum = PassiveCheckServiceEnum.parseString(
                            service.getUse().get(0).getKey());
                    return serviceEnum == PassiveCheckServiceEnum.REDFISH_MEMORY_PFA;
                })
                .collect(Collectors.toList());
        return pfaServicesList.isEmpty();
    }

    private List<IServiceObject> getServicesByHost(ServerModelContextAdapter adapter, IHostObject hostObject) {
        return adapter.getServicesByHost(hostObject, adapter.getServices());
    }
}
