package com.velvera.ssm.sysinfo.hostinterface;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.credential.BMCCredential;
import com.velvera.ssm.bmc.credential.BMCCredentialProviderException;

/**
 * What the local BMC needs to be reached in band: an account and the Redfish host interface.
 */
public interface BMCInfoProvider {

    BMCCredential getBMCCredential() throws BMCCredentialProviderException;

    /**
     * The Redfish connection to the local BMC through the host interface, with the account of
     * {@link #getBMCCredential()}.
     */
    BmcInterfaceConfig getBmcInterfaceConfig() throws BMCCredentialProviderException;
}
