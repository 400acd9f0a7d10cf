/*
 * Supplies a BMCCredential on request, or throws BMCCredentialProviderException.
 */
package com.velvera.ssm.bmc.credential;

public interface IBMCCredentialProvider {
    BMCCredential getBMCCredential() throws BMCCredentialProviderException;
}
