package com.velvera.ssm.sysinfo.hostinterface.credential;

import com.velvera.ssm.bmc.credential.BMCCredential;
import com.velvera.ssm.bmc.credential.BMCCredentialProviderException;
import com.velvera.ssm.bmc.credential.IBMCCredentialProvider;

/**
 * Keeps the last BMC account in memory, shared by all instances of the process. It is handed out
 * while the BMC still accepts it; otherwise the wrapped provider is asked for one.
 */
public class GetMemoryAccountCredentialProvider implements IBMCCredentialProvider {

    private static volatile BMCCredential cachedCredential;

    private final IBMCCredentialProvider credentialProvider;
    private final AccountCredentialValidator validator;

    public GetMemoryAccountCredentialProvider(IBMCCredentialProvider credentialProvider,
            AccountCredentialValidator validator) {
        this.credentialProvider = credentialProvider;
        this.validator = validator;
    }

    @Override
    public BMCCredential getBMCCredential() throws BMCCredentialProviderException {
        synchronized (GetMemoryAccountCredentialProvider.class) {
            BMCCredential credential = cachedCredential;
            if (credential != null && validator.isValid(credential)) {
                return credential;
            }
            cachedCredential = null;
            credential = credentialProvider.getBMCCredential();
            cachedCredential = credential;
            return credential;
        }
    }
}
