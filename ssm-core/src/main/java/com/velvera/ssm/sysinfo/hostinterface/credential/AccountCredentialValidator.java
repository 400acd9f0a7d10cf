package com.velvera.ssm.sysinfo.hostinterface.credential;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.credential.BMCCredential;
import com.velvera.ssm.bmc.credential.BMCCredentialProviderException;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceAuthException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.firmware.UpdateFwServiceResourceController;
import com.velvera.ssm.sysinfo.hostinterface.IRedfishHostInterfaceProvider;
import com.velvera.ssm.sysinfo.hostinterface.RedfishHostInterfaceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tells whether a BMC account still signs in to the Redfish service of the host interface. The
 * update service is read with it, as that is what the in-band flash needs the account for.
 */
public class AccountCredentialValidator {

    private static final Logger LOGGER = LoggerFactory.getLogger(AccountCredentialValidator.class);

    private final IRedfishHostInterfaceProvider rhiProvider;

    public AccountCredentialValidator(IRedfishHostInterfaceProvider rhiProvider) {
        this.rhiProvider = rhiProvider;
    }

    /**
     * @return true if the BMC accepts the account, false if it is incomplete or refused
     * @throws BMCCredentialProviderException when the BMC cannot be asked at all
     */
    public boolean isValid(BMCCredential credential) throws BMCCredentialProviderException {
        if (credential == null || isEmpty(credential.getUsername()) || credential.getPassword() == null) {
            return false;
        }
        try {
            BmcInterfaceConfig config = rhiProvider.getBmcInterfaceConfig(credential);
            RedfishResourceControllerProvider.get().provide(UpdateFwServiceResourceController.class, config)
                    .getUpdateService();
            return true;
        } catch (ResourceAuthException e) {
            LOGGER.info("The BMC refuses the account {}: {}", credential.getUsername(), e.getMessage());
            return false;
        } catch (ResourceRequestException | RedfishHostInterfaceException e) {
            throw new BMCCredentialProviderException("Cannot check the BMC account through the Redfish host interface: "
                    + e.getMessage(), e);
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
