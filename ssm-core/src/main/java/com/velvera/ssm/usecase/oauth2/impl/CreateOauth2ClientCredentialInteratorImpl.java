/*
 * Creates a new OAuth2 client credential, stores it, and returns to the caller an encrypted access
 * code built from it. execute makes a random key and secret and joins them into an access code. It
 * then RSA-encrypts that code and puts PREFIEX in front before it saves the credential through the
 * injected repository. Errors from encryption or from the repository are wrapped in
 * CreateOauth2ClientCredentialException, and in either case the output gets no access code.
 */
package com.velvera.ssm.usecase.oauth2.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.encryptor.RSAEncryptUtil;
import com.velvera.ssm.repository.oauth2.Oauth2ClientCredentialRepository;
import com.velvera.ssm.repository.oauth2.impl.Oauth2ClientCredentialException;
import com.velvera.ssm.usecase.oauth2.CreateOauth2ClientCredentialException;
import com.velvera.ssm.usecase.oauth2.CreateOauth2ClientCredentialInput;
import com.velvera.ssm.usecase.oauth2.CreateOauth2ClientCredentialInterator;
import com.velvera.ssm.usecase.oauth2.CreateOauth2ClientCredentialOutput;
import com.velvera.ssm.usecase.oauth2.Oauth2ClientCredential;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateOauth2ClientCredentialInteratorImpl implements CreateOauth2ClientCredentialInterator {
    private final static Logger LOGGER = LoggerFactory.getLogger(CreateOauth2ClientCredentialInteratorImpl.class);
    /**
     * Fixed marker put in front of every encrypted access code handed back to the caller; the
     * stored credential does not carry it.
     */
    private final static String PREFIEX = "=97=";  
    private final Oauth2ClientCredentialRepository oauth2ClientCredentialRepository;

    public CreateOauth2ClientCredentialInteratorImpl(Oauth2ClientCredentialRepository oauth2ClientCredentialRepository) {
        this.oauth2ClientCredentialRepository = oauth2ClientCredentialRepository;
    }

    @Override
    public void execute(CreateOauth2ClientCredentialInput input, CreateOauth2ClientCredentialOutput output)
            throws CreateOauth2ClientCredentialException {
        // Encryption runs before the save, so if encryption fails the exception leaves the method
        // and no credential is stored.
        Oauth2ClientCredential credential = genOauth2ClientCredential();
        String accessCode = genAccessCode(credential.getKey(), credential.getSecret());
        String encrtpyAccessCode = StringUtil.apendStrings(PREFIEX, encrypt(accessCode));
        try {
            oauth2ClientCredentialRepository.saveOauth2ClientCredential(credential);
        }
        catch (Oauth2ClientCredentialException e) {
            // A failed save is rethrown as the use-case exception and the output is left unset, so
            // callers cannot get an access code for a credential that was not stored.
            throw new CreateOauth2ClientCredentialException(e);
        }

        // Only the key is logged; the secret and the access code are kept out of the log.
        LOGGER.info("Generated OAuth2 information. Key= {}.", credential.getKey());
        output.setAccessCode(encrtpyAccessCode);
    }

    /**
     * Key and secret come from two separate calls to UniqueIdUtil.getIntIdByBase62.
     */
    private static Oauth2ClientCredential genOauth2ClientCredential() {
        return new Oauth2ClientCredential(UniqueIdUtil.getIntIdByBase62(), UniqueIdUtil.getIntIdByBase62());
    }

    /**
     * Passes key, a colon and secret to StringUtil.apendStrings; this plain code exists only in
     * memory and is encrypted before it leaves execute.
     */
    private static String genAccessCode(String key, String secret) {
        return StringUtil.apendStrings(key, ":", secret);
    }
    
    /**
     * Any exception from RSAEncryptUtil, checked or runtime, is wrapped so that execute declares a
     * single exception type.
     */
    private String encrypt(String src) throws CreateOauth2ClientCredentialException {
        try {
            return RSAEncryptUtil.encrypt(src);

        } catch (Exception e) {
            throw new CreateOauth2ClientCredentialException(e);
        }
    } 
}
