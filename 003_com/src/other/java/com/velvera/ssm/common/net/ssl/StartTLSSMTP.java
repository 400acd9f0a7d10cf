/*
 * Opens an SMTP connection through JavaMail with STARTTLS enabled and the supplied socket factory,
 * then turns the outcome into a CertCheckResult tagged as TLS. getCertificate builds the session
 * properties, connects, and sorts handshake failures by cause: no certificate path found gives
 * NONEXISTENT, an expired or not-yet-valid certificate gives WARNING, and anything else gives
 * FAILED. The certificates in every result come from the listener's getNewCerts. Whatever feeds
 * that listener during the handshake therefore decides what is reported.
 */
package com.velvera.ssm.common.net.ssl;

import com.google.common.base.Throwables;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sun.security.provider.certpath.SunCertPathBuilderException;

public class StartTLSSMTP {
  private static Logger logger = LoggerFactory.getLogger(StartTLSSMTP.class);
  private SSLSocketFactory mFactory;
  private INewCertsListener mListener;

  public StartTLSSMTP(SSLSocketFactory factory, INewCertsListener listener) {
    this.mFactory = factory;
    this.mListener = listener;
  }

  public CertCheckResult getCertificate(String host, int port) {
    Session session = Session.getInstance(getMailProp(host, port), null);
    Transport tp = null;
    try {
      tp = session.getTransport("smtp");
      // A successful connect means the STARTTLS handshake finished. The finally block closes the
      // transport either way, including after the early returns in the catch blocks.
      tp.connect();
    } catch (MessagingException e) {
      Throwable throwable = e.getCause();
      if (throwable instanceof SSLHandshakeException) {
        // This test uses the root cause, while the expiry test below looks only one level under
        // the handshake exception, so the two checks reach different depths of the cause chain.
        if (noValidCertPathFound(Throwables.getRootCause(e))) {
          return new CertCheckResult(EncryptionType.TLS, mListener.getNewCerts(), CertCheckResult.ResultType.NONEXISTENT, e);
        }
        if (isExpireOrNotYetValidCert(throwable.getCause())) {
          return new CertCheckResult(EncryptionType.TLS, mListener.getNewCerts(), CertCheckResult.ResultType.WARNING, e);
        }
      }
      return new CertCheckResult(EncryptionType.TLS, mListener.getNewCerts(), CertCheckResult.ResultType.FAILED, e);
    } catch (Exception e) {
      logger.error("", e);
      return new CertCheckResult(EncryptionType.TLS, mListener.getNewCerts(), CertCheckResult.ResultType.FAILED, e);
    } finally {
      closeTransport(tp);
    }
    // Reached only when connect succeeded. A null certificate array from the listener is still
    // reported as FAILED; otherwise the result is EXISTING.
    X509Certificate[] certs = mListener.getNewCerts();
    if (certs != null) {
      return new CertCheckResult(EncryptionType.TLS, certs, CertCheckResult.ResultType.EXISTING, null);
    }
    return new CertCheckResult(EncryptionType.TLS, certs, CertCheckResult.ResultType.FAILED, null);
  }

  private Properties getMailProp(String host, int port) {
    Properties props = new Properties();
    props.put("mail.smtp.host", host);
    props.put("mail.smtp.localhost", "localhost");
    // Port and timeout go in as Integer values. mail.smtp.timeout is the socket read timeout in
    // milliseconds, here 30 seconds.
    props.put("mail.smtp.port", port);
    props.put("mail.smtp.timeout", 30000);
    props.put("mail.smtp.ssl.protocols", "TLSv1.2 TLSv1.1 TLSv1");
    // JavaMail uses this factory for the TLS layer it starts after the STARTTLS command.
    props.put("mail.smtp.ssl.socketFactory", mFactory);
    props.put("mail.smtp.starttls.enable", "true");
    props.put("mail.smtp.socketFactory.fallback", "false");
    props.put("mail.smtp.auth", String.valueOf(false));
    return props;
  }

  /**
   * Matches the JDK-internal exception raised when no chain to a trusted anchor can be built.
   * Callers pass the root cause.
   */
  private boolean noValidCertPathFound(Throwable cause) {
    return cause instanceof SunCertPathBuilderException;
  }

  private boolean isExpireOrNotYetValidCert(Throwable cause) {
    return cause instanceof CertificateExpiredException || cause instanceof CertificateNotYetValidException;
  }

  private void closeTransport(Transport tp) {
    if (tp == null) {
      return;
    }
    try {
      tp.close();
    } catch (MessagingException e) {
      logger.error("", e);
    }
  }
}
