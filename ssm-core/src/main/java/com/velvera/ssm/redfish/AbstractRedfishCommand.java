package com.velvera.ssm.redfish;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;

/**
 * Base of the BMC commands done over Redfish. A command can run when the BMC answers an
 * authenticated Redfish request with the configured account.
 */
public abstract class AbstractRedfishCommand implements BMCCommand {
    public static final String CHECK_TYPE = "REDFISH";

    protected static ResourceControllerProvider resourceCtrlProvider = RedfishResourceControllerProvider.get();
    protected BmcInterfaceConfig bmcConfig;

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        ServiceCheckController controller = resourceCtrlProvider.provide(ServiceCheckController.class, bmcConfig);
        try {
            controller.check();
            return true;
        } catch (ResourceRequestException e) {
            errorCollector.add(this.getClass(), e);
            return false;
        }
    }

    @Override
    public String getCmdCheckType() {
        return CHECK_TYPE;
    }

    @Override
    public void setBMCInterfaceConfig(BmcInterfaceConfig config) {
        bmcConfig = config;
    }

    @Override
    public BmcInterfaceConfig getBMCInterfaceConfig() {
        return bmcConfig;
    }

    public static void setResourceControllerProvider(ResourceControllerProvider provider) {
        resourceCtrlProvider = provider;
    }

    /**
     * Reads the Managers collection: it needs a working Redfish service and valid credentials.
     */
    public static class ServiceCheckController extends AbstractResourceController<ServiceCheckController> {
        public void check() throws ResourceRequestException {
            getWebClient().doGet(URI.create("/redfish/v1/Managers"), String.class);
        }
    }
}
