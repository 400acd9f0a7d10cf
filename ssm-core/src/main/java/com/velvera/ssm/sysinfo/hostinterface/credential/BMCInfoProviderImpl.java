/*
 * Joins a credential provider and the Redfish host interface provider into one BMCInfoProvider.
 * The account is fetched first, and then the host interface is read, set up and combined with it
 * into the connection settings.
 */
package com.velvera.ssm.sysinfo.hostinterface.credential;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.credential.BMCCredential;
import com.velvera.ssm.bmc.credential.BMCCredentialProviderException;
import com.velvera.ssm.bmc.credential.IBMCCredentialProvider;
import com.velvera.ssm.sysinfo.hostinterface.BMCInfoProvider;
import com.velvera.ssm.sysinfo.hostinterface.IRedfishHostInterfaceProvider;
import com.velvera.ssm.sysinfo.hostinterface.RedfishHostInterfaceException;

/**
 * The local BMC as reached through the Redfish host interface, with the account the credential
 * provider gives.
 */
public class BMCInfoProviderImpl implements BMCInfoProvider {

    private final IRedfishHostInterfaceProvider rhiProvider;
    private final IBMCCredentialProvider credentialProvider;

    public BMCInfoProviderImpl(IRedfishHostInterfaceProvider rhiProvider, IBMCCredentialProvider credentialProvider) {
        this.rhiProvider = rhiProvider;
        this.credentialProvider = credentialProvider;
    }

    @Override
    public BMCCredential getBMCCredential() throws BMCCredentialProviderException {
        return credentialProvider.getBMCCredential();
    }

    @Override
    public BmcInterfaceConfig getBmcInterfaceConfig() throws BMCCredentialProviderException {
        // Fetching the account first means a credential failure is reported before any host
        // interface set-up runs.
        BMCCredential credential = getBMCCredential();
        try {
            return rhiProvider.getBmcInterfaceConfig(credential);
        } catch (RedfishHostInterfaceException e) {
            throw new BMCCredentialProviderException(e.getMessage(), e);
        }
    }
}
