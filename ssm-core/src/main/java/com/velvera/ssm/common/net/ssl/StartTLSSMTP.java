/*
 * Connects to an SMTP server through JavaMail with STARTTLS, using the caller's socket factory. It
 * then sorts the outcome by what went wrong in the handshake. The listener supplies the
 * certificates seen during the connection, and each result carries them. A trust path failure at
 * the root cause gives NONEXISTENT. An expired or not-yet-valid certificate as the direct cause of
 * the handshake error gives WARNING. Other errors give FAILED. A clean connect gives EXISTING when
 * the listener has certificates, and FAILED when it has none.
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
    /**
     * The TLS versions offered to mail servers (the value of mail.smtp.ssl.protocols).
     */
    public static final String SSL_PROTOCOLS = "TLSv1.2 TLSv1.1 TLSv1";

    private static Logger logger = LoggerFactory.getLogger(StartTLSSMTP.class);

    private SSLSocketFactory mFactory;
    private INewCertsListener mListener;

    public StartTLSSMTP(SSLSocketFactory aFactory, INewCertsListener listener) {
        mFactory = aFactory;
        mListener = listener;
    }

    /**
     * The transport is closed in the finally block whether connect succeeded or not; the
     * certificate result is read only afterwards.
     */
    public CertCheckResult getCertificate(String aAddr, int aPort) {
        Properties prop = getMailProp(aAddr, aPort);
        Session mailConn = Session.getInstance(prop, null);
        Transport trans = null;
        try {
            trans = mailConn.getTransport("smtp");
            trans.connect();
        } catch (MessagingException e) {
            Throwable th = e.getCause();

            // Only a handshake failure is sorted further; any other messaging error falls through
            // to FAILED.
            if (th instanceof SSLHandshakeException) {
                Throwable rootEx = Throwables.getRootCause(e);
                // The root cause is checked here, so a path builder error wrapped several layers
                // deep still counts as no trusted chain.
                if (noValidCertPathFound(rootEx)) {
                    return new CertCheckResult(EncryptionType.TLS, mListener.getNewCerts(), CertCheckResult.ResultType.NONEXISTENT, e);
                } else if (isExpireOrNotYetValidCert(th.getCause())) {
                    return new CertCheckResult(EncryptionType.TLS, mListener.getNewCerts(), CertCheckResult.ResultType.WARNING, e);
                } else {
                    return new CertCheckResult(EncryptionType.TLS, mListener.getNewCerts(), CertCheckResult.ResultType.FAILED, e);
                }
            }

            return new CertCheckResult(EncryptionType.TLS, mListener.getNewCerts(), CertCheckResult.ResultType.FAILED, e);
        } catch (Exception e) {
            logger.error("", e);
            return new CertCheckResult(EncryptionType.TLS, mListener.getNewCerts(), CertCheckResult.ResultType.FAILED, e);
        } finally {
            closeTransport(trans);
        }

        X509Certificate[] certs = mListener.getNewCerts();
        // A null from the listener means no certificates were captured, so a connection that
        // succeeded still reports FAILED.
        if (certs != null)
            return new CertCheckResult(EncryptionType.TLS, certs, CertCheckResult.ResultType.EXISTING, null);
        else
            return new CertCheckResult(EncryptionType.TLS, certs, CertCheckResult.ResultType.FAILED, null);
    }

    private Properties getMailProp(String aAddr, int aPort) {
        Properties prop = new Properties();
        prop.put("mail.smtp.host", aAddr);
        prop.put("mail.smtp.localhost", "localhost");
        prop.put("mail.smtp.port", aPort);
        // The timeout is 30000 milliseconds, and authentication is turned off, so only the connect
        // and TLS upgrade happen.
        prop.put("mail.smtp.timeout", 30000);
        prop.put("mail.smtp.ssl.protocols", "TLSv1.2 TLSv1.1 TLSv1");
        // This gives JavaMail the caller's factory, and with it that factory's trust manager, for
        // the TLS layer.
        prop.put("mail.smtp.ssl.socketFactory", mFactory);
        prop.put("mail.smtp.starttls.enable", "true");
        // Fallback is disabled, so a factory failure surfaces as an error instead of a retry with
        // a default socket.
        prop.put("mail.smtp.socketFactory.fallback", "false");
        prop.put("mail.smtp.auth", String.valueOf(false));

        return prop;
    }

    /**
     * This relies on the JDK internal exception that the certificate path builder throws when no
     * chain reaches a trusted anchor.
     */
    private boolean noValidCertPathFound(Throwable e) {
        return e instanceof SunCertPathBuilderException;
    }

    private boolean isExpireOrNotYetValidCert(Throwable e) {
        return e instanceof CertificateExpiredException
                || e instanceof CertificateNotYetValidException;
    }

    private void closeTransport(Transport trans) {
        if (trans == null) {
            return;
        }

        try {
            trans.close();
        } catch (MessagingException e) {
            // A close failure is only logged, so it never replaces the result already chosen.
            logger.error("", e);
        }
    }


}
