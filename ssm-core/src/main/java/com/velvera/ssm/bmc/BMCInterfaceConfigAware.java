package com.velvera.ssm.bmc;

/**
 * An interface used to set / inject BMC configuration properties.
 * BMC configuration consists of BMC IP, user name, password and 
 * it depicts the integration method (e.g., Redfish, IPMI) of a 
 * specific BMC command.
 *
 */
public interface BMCInterfaceConfigAware {

    /**
     * Set BMC interface configuration.
     * 
     * @param cfg the BMC interface configuration
     */
    void setBMCInterfaceConfig(BmcInterfaceConfig cfg);

    /**
     * Get BMC interface configuration.
     * 
     * @return the BMC interface configuration
     */
    BmcInterfaceConfig getBMCInterfaceConfig();
}
