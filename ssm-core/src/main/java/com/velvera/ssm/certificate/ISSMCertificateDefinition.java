package com.velvera.ssm.certificate;

import java.io.File;

// Define constant for SSM certificate
public interface ISSMCertificateDefinition {

    /** Default Location */
    // Server certificate path
    String SERVER_PATH = File.separator + "certificates" + File.separator + "Server" + File.separator;

    // Agent certificate path
    String AGENT_PATH = File.separator + "certificates" + File.separator + "Agent" + File.separator;

    // Server keystore file path
    String SERVER_FILE_AUTH = SERVER_PATH + "jchecknrpe.auth";

    // Server truststore file path
    String SERVER_FILE_TRUST = SERVER_PATH + "jchecknrpe.trust";

    // Agent keystore file path
    String AGENT_FILE_AUTH = AGENT_PATH + "agent.auth";

    // Agent truststore file path
    String AGENT_FILE_TRUST = AGENT_PATH + "agent.trust";

    // Certificate path
    String SSM_CER_FILE = File.separator + "certificates" + File.separator;

    // Keystore/truststore alias
    String SERVER_ALIAS = "jchecknrpe";
    /**
     * These are the entry names in each store. addTrustCertificate tests against SERVER_ALIAS to
     * decide which store is the source and which is the target.
     */
    String AGENT_ALIAS = "agent";

    // Certificate Subject
    String SSM_AGENT_SUBJECT = "CN=ssm, OU=smc, O=smc, L=Taiwan, ST=Taiwan, C=886";
    /**
     * Each subject is parsed as an X.500 name and becomes both the subject and the issuer of its
     * self-signed certificate.
     */
    String SSM_SERVER_SUBJECT = "CN=jdoe, OU=jdoe, O=ssm, L=taipei, ST=taipei, C=886";

}
