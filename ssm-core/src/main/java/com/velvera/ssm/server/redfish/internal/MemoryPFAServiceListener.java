/*
 * Keeps a host's BMC memory PFA setting in step with the memory PFA services in the server model.
 * afterChange reacts only to service objects whose first use key parses to REDFISH_MEMORY_PFA, and
 * builds BMC connection settings from the service's host. On ADD it turns PFA on, and on DELETE it
 * turns PFA off once the host has no PFA service left. Each switch also pushes or logs the host's
 * passive-check subscription id and, when the BMC setting changes, asks for a graceful reboot.
 * Resource request failures are logged rather than rethrown.
 */
package com.velvera.ssm.server.redfish.internal;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.ipmi.util.CheckProtocolUtil;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.listener.IModelListener;
import com.velvera.ssm.model.listener.IServerModelContextAdapterAware;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.model.utils.HostTypeUtil;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.computersystem.PowerStateHelper;
import com.velvera.ssm.redfish.computersystem.SystemPowerStateFailException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.manager.ManagerResourceController;
import com.velvera.ssm.redfish.manager.MemoryPFAResource;
import com.velvera.ssm.redfish.manager.MemoryPFASupportEnum;
import com.velvera.ssm.server.passivecheck.PassiveCheckController;
import com.velvera.ssm.server.passivecheck.PassiveCheckServiceEnum;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class MemoryPFAServiceListener implements IModelListener, IServerModelContextAdapterAware {

    private static Logger logger = LoggerFactory.getLogger(MemoryPFAServiceListener.class);

    private static final String PFA_UNSUPPROTED_MSG =
            "Memory PFA service is unsupported: hostOid={}, hostIp={}, serviceOid={}";
    private static final String FAILED_TO_ENABLE_PFA_MSG =
            "Failed to enable redfish memory PFA service: hostOid={}, hostIp={}, serviceOid={}";
    private static final String FAILED_TO_DISABLE_PFA_MSG =
            "Failed to disable redfish memory PFA service: hostOid={}, hostIp={}, serviceOid={}";
    private static final String FAILED_TO_REBOOT = "Failed to reboot the target system: hostIp={}";
    private static final String PFA_DUPLICATE_MSG =
            "Another memory PFA service exists : hostOid: {}, serviceOid: {}, name: {}, name1: {}";

    private final RedfishResourceControllerProvider resourceCtrlProvider;
    /**
     * Set through setAdapter and read only on DELETE to list the host's services, so it must be
     * set before a delete arrives.
     */
    private ServerModelContextAdapter adapter;

    /**
     * Optional injection; enableAlertNotification reads the subscription id from it on both ADD
     * and DELETE.
     */
    @Autowired(required=false)
    @Inject
    private PassiveCheckController controller;


    public MemoryPFAServiceListener(RedfishResourceControllerProvider resourceControllerProvider) {
        this.resourceCtrlProvider = resourceControllerProvider;
    }

    @Override
    public void setAdapter(ServerModelContextAdapter adapter) {
        this.adapter = adapter;
    }

    public void afterChange(ModelOperationEnum operation, Class<? extends IRootObject> objType,
            IRootObject changedObject) {
        // Checked first because isMemoryPFAService casts without testing the type.
        if (!(changedObject instanceof IServiceObject)) {
            return;
        }

        if (!isMemoryPFAService(changedObject)) {
            return;
        }

        IServiceObject serviceObj = (IServiceObject) changedObject;
        IHostObject hostObj = serviceObj.getHost();

        // Built on each change, so edits to the host's address, credentials or uses take effect on
        // the next call.
        BmcInterfaceConfig bmcConfig = getBmcConfig(hostObj);
        ManagerResourceController managerResourceController = resourceCtrlProvider.provide(ManagerResourceController.class, bmcConfig);

        switch (operation) {
        case ADD:
            // Stays false only if the query succeeds and reports PFA as not enabled; a failed
            // query returns before any change is made.
            boolean isMemoryPfaEnabled = false;
            try {
                isMemoryPfaEnabled = isMemoryPFASupported(managerResourceController);
            } catch (ResourceRequestException e1) {
                logger.warn(PFA_UNSUPPROTED_MSG,
                        hostObj.getId(), hostObj.getIpmiAddress(), serviceObj.getId());
                return;
            }

            try {
                // If PFA is already enabled, only the alert id is written and no reboot follows.
                // Otherwise the sequence is enable, write the alert id, then reboot, and a failure
                // in either write jumps to the catch and skips the reboot.
                if(!isMemoryPfaEnabled) {
                    managerResourceController.setMemoryPFASupport(MemoryPFASupportEnum.ENABLE);
                }
                int hostOid = hostObj.getId();                
                enableAlertNotification(hostOid, true, managerResourceController);

                if(!isMemoryPfaEnabled) {
                    reboot(bmcConfig);
                }
            } catch (ResourceRequestException e) {
                logger.error("",  e);
                logger.error(FAILED_TO_ENABLE_PFA_MSG,
                        hostObj.getId(), hostObj.getIpmiAddress(), serviceObj.getId());
            }
            break;
        case DELETE:
            // If another PFA service for the host is still in the model, PFA is left on and each
            // remaining one is logged as a warning instead.
            if (checkPFAServiceNotExists(adapter, hostObj)) {
                try {
                    // Disable, log the alert id, then reboot; a failure in the disable call skips
                    // the rest.
                    managerResourceController.setMemoryPFASupport(MemoryPFASupportEnum.DISABLE);                    
                    int hostOid = hostObj.getId();                    
                    enableAlertNotification(hostOid, false, managerResourceController);
                    reboot(bmcConfig);
                } catch (ResourceRequestException e) {
                    logger.error("",  e);
                    logger.error(FAILED_TO_DISABLE_PFA_MSG,
                            hostObj.getId(), hostObj.getIpmiAddress(), serviceObj.getId());
                }
            } else {
                List<IServiceObject> services = getServicesByHost(adapter, hostObj);
                services.stream().filter(MemoryPFAServiceListener::isMemoryPFAService).forEach(s -> {
                    logger.warn(PFA_DUPLICATE_MSG, hostObj.getId(), s.getId(), s.getDisplayName(), s.getName1());
                });
            }
            break;
        default:
            break;
        }
    }

    /**
     * Precondition: the object is an IServiceObject with at least one use entry; only the first
     * entry's key decides.
     */
    private static boolean isMemoryPFAService(IRootObject aChangedObject) {
        IServiceObject serviceObject = (IServiceObject) aChangedObject;
        PassiveCheckServiceEnum serviceEnum =
                PassiveCheckServiceEnum.parseString(serviceObject.getUse().get(0).getKey());
        return serviceEnum == PassiveCheckServiceEnum.REDFISH_MEMORY_PFA;
    }

    /**
     * True only when the BMC's memory PFA init value equals the ENABLE name; any other value makes
     * ADD enable PFA and reboot.
     */
    private static boolean isMemoryPFASupported(ManagerResourceController controller) throws ResourceRequestException {
        MemoryPFAResource resource = controller.getMemoryPfaResource();
        return MemoryPFASupportEnum.ENABLE.getName().equals(resource.getMemoryPfaInit().get());
    }

    /**
     * Applies the same first-use-key test as isMemoryPFAService to every service of the host; true
     * when none match.
     */
    private static boolean checkPFAServiceNotExists(ServerModelContextAdapter adapter, IHostObject hostObject) {
        List<IServiceObject> servicesList = getServicesByHost(adapter, hostObject);
        List<IServiceObject> pfaServicesList = servicesList.stream().filter(service -> {
            PassiveCheckServiceEnum serviceEnum =
                    PassiveCheckServiceEnum.parseString(service.getUse().get(0).getKey());
            return serviceEnum == PassiveCheckServiceEnum.REDFISH_MEMORY_PFA;
        }).collect(Collectors.toList());

        return pfaServicesList.isEmpty();
    }

    private static List<IServiceObject> getServicesByHost(ServerModelContextAdapter adapter, IHostObject hostObject) {
        return adapter.getServicesByHost(hostObject, adapter.getServices());
    }

    /**
     * The password is stored encoded on the host and decoded here, and the protocol is chosen from
     * the host's use keys.
     */
    private static BmcInterfaceConfig getBmcConfig(IHostObject hostObj) {
        Set<String> uses = HostTypeUtil.getUse(hostObj).collect(Collectors.toSet());
        BmcProtocol bmcProtocol = CheckProtocolUtil.getBmcProtocol(uses);

        return BmcInterfaceConfig.custom()
                .withIp(hostObj.getIpmiAddress())
                .withId(hostObj.getIpmiId())
                .withPasswd(EncryptorUtil.decode(hostObj.getIpmiPassword()))
                .withProtocol(bmcProtocol)
                .build();
    }

    /**
     * Reboot failures are logged and swallowed, so the settings already written stay and
     * afterChange returns normally.
     */
    private void reboot(BmcInterfaceConfig bmcConfig) {
        try {
            PowerStateHelper powerStateHelper = new PowerStateHelper(resourceCtrlProvider, bmcConfig);
            powerStateHelper.gracefulReboot();
        } catch (SystemPowerStateFailException e) {
            logger.error(FAILED_TO_REBOOT, bmcConfig.getIp(), e);
        }
    }
    
    /**
     * The subscription id is stored as a string and parsed to an int. With isEnable true it is
     * written to the BMC as the PFA alert id; with false, or when no id exists, the method only
     * logs.
     */
    private void enableAlertNotification(int hostOid, boolean isEnable,
                                         ManagerResourceController managerResourceController) throws ResourceRequestException {
        Optional<String> optAlertId = controller.getSubscriptionId(hostOid);
        if(optAlertId.isPresent()) {            
            Integer alertId = Integer.parseInt(optAlertId.get());
           
            if(isEnable) {
                logger.info("Apply a new alert id:{}, for host oid:{}", alertId, hostOid);
                managerResourceController.setMemoryPfaAlertId(alertId);
            } else {
                logger.info("Disable alert id:{}, for host oid:{}", alertId, hostOid);
            }
        } else {
            logger.info("No alert id, for host oid:{}", hostOid);
        }
    }
}
