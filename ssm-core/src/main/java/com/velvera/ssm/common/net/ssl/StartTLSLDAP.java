package com.velvera.ssm.common.net.ssl;

import java.io.IOException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.StartTlsRequest;
import javax.naming.ldap.StartTlsResponse;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartTLSLDAP {
  private static Logger logger = LoggerFactory.getLogger(StartTLSLDAP.class);
  private SSLSocketFactory mFactory;
  private INewCertsListener mListener;

  public StartTLSLDAP(SSLSocketFactory factory, INewCertsListener listener) {
    this.mFactory = factory;
    this.mListener = listener;
  }

  public CertCheckResult getCertificate(String host, int port) {
    logger.debug("... trying LDAP with STARTTLS extension ...");
    Hashtable<String, String> env = new Hashtable<>();
    env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
    // Both values are milliseconds, so the connect and each read wait at most 5 s.
    env.put("com.sun.jndi.ldap.connect.timeout", "5000");
    env.put("com.sun.jndi.ldap.read.timeout", "5000");
    env.put(Context.PROVIDER_URL, "ldap://" + host + ":" + port + "/");
    LdapContext ldapContext = null;
    StartTlsResponse tls = null;
    try {
      try {
        ldapContext = new InitialLdapContext(env, null);
        // The JNDI provider answers a StartTlsRequest with a StartTlsResponse. A server that
        // refuses the extension raises NamingException, which becomes FAILED below.
        tls = (StartTlsResponse) ldapContext.extendedOperation(new StartTlsRequest());
      } catch (NamingException e) {
        logger.error("creating the STARTTLS handler object", e);
        return new CertCheckResult(host, port, CertCheckResult.ResultType.FAILED, e);
      }
      try {
        // Runs the TLS handshake over the open LDAP connection with mFactory, so the factory's
        // trust manager decides which exception, if any, comes out here.
        SSLSession session = tls.negotiate(mFactory);
        logger.info("Create TLS session[{}] successfully.", session);
      } catch (SSLHandshakeException e) {
        logger.debug("New: {}", e.getMessage());
        CertCheckResult certCheckResult = new CertCheckResult();
        certCheckResult.encryptionType = EncryptionType.TLS;
        certCheckResult.rawException = e;
        // Only the direct cause is inspected. For example, a CertificateExpiredException cause
        // gives WARNING, while any other or null cause gives NONEXISTENT.
        certCheckResult.resultType = isExpireOrNotYetValidCert(e.getCause()) ? CertCheckResult.ResultType.WARNING : CertCheckResult.ResultType.NONEXISTENT;

        certCheckResult.certificates = mListener.getNewCerts();
        return certCheckResult;
      } catch (SSLPeerUnverifiedException e) {
        logger.debug("Exist: {}", e.getMessage());
        return new CertCheckResult(EncryptionType.TLS, mListener.getNewCerts(), CertCheckResult.ResultType.EXISTING, e);
      } catch (IOException e) {
        logger.error("", e);
        return new CertCheckResult(host, port, CertCheckResult.ResultType.FAILED, e);
      } catch (Exception e) {
        // Any other exception is only logged and falls through to the EXISTING result after the
        // finally block.
        logger.error("", e);
      }
    } finally {
      // The TLS response is closed before the context it runs over.
      closeStartTlsResponse(tls);
      closeLdapContext(ldapContext);
    }
    return new CertCheckResult(EncryptionType.TLS, mListener.getNewCerts(), CertCheckResult.ResultType.EXISTING, null);
  }

  private void closeLdapContext(LdapContext ldapContext) {
    if (ldapContext == null) {
      return;
    }
    try {
      ldapContext.close();
    } catch (NamingException e) {
      logger.error("", e);
    }
  }

  private boolean isExpireOrNotYetValidCert(Throwable cause) {
    return cause instanceof CertificateExpiredException || cause instanceof CertificateNotYetValidException;
  }

  private void closeStartTlsResponse(StartTlsResponse tls) {
    if (tls == null) {
      return;
    }
    try {
      tls.close();
    } catch (IOException e) {
      logger.error("", e);
    }
  }
}
