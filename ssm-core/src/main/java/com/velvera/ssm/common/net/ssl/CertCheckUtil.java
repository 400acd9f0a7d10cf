/*
 * Classifies a server's certificate by attempting a direct SSL handshake. sslHandShake connects
 * through the factory in CertCheckData and maps the outcome to a result type. A successful
 * handshake gives EXISTING. An SSLHandshakeException caused by an expired or not-yet-valid
 * certificate gives WARNING, and one caused by a failed certification path gives NONEXISTENT. Each
 * of these results carries the certificates from the listener's getNewCerts; any other failure
 * gives an empty Optional.
 */
package com.velvera.ssm.common.net.ssl;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Optional;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sun.security.provider.certpath.SunCertPathBuilderException;
import sun.security.validator.ValidatorException;

public class CertCheckUtil {

    private static Logger logger = LoggerFactory.getLogger(CertCheckUtil.class);

    /**
     * The listener is used without a null check, so data must carry one.
     */
    public static Optional<CertCheckResult> sslHandShake(String addr, int port, CertCheckData data) {
        Exception ex = doSSLHandshake(data.getFactory(), addr, port);
        INewCertsListener listener = data.getListener();

        if (ex == null) {
            CertCheckResult existedResult =
                    new CertCheckResult(EncryptionType.SSL, listener.getNewCerts(), CertCheckResult.ResultType.EXISTING, ex);
            return Optional.of(existedResult);
        }

        CertCheckResult result = createSSLResult(ex, listener.getNewCerts(), data.getTlsCheckType());

        if(result != null) {
            return Optional.of(result);
        }

        logger.debug("ex = {}:{}", ex.getClass().getName(), ex.getMessage());

        return Optional.empty();
    }

    private static CertCheckResult createSSLResult(Exception ex, X509Certificate[] certs,
                                                   TrustedCertificateStore.StartTLSCheckType type) {
        CertCheckResult result = null;

        // Connection errors such as a refused connection are not handshake exceptions, so
        // sslHandShake turns them into an empty Optional.
        if (!(ex instanceof SSLHandshakeException)) {
            return result;
        }

        // Get rid of the SSLHandshakeException which is the wrap of CertificateExpiredException or
        // CertificateNotYetValidException for invalid certificate.
        if (isExpireOrNotYetValidCert(ex.getCause())) {
            result = new CertCheckResult();
            result.resultType = CertCheckResult.ResultType.WARNING;
            result.rawException = ex;
            result.encryptionType = EncryptionType.SSL;
            result.certificates = certs;
        }
// The stack trace of a certificate failed is as follows:
// javax.net.ssl.SSLHandshakeException:
// sun.security.validator.ValidatorException:
// PKIX path building failed: sun.security.provider.certpath.SunCertPathBuilderException:
// unable to find valid certification path to requested target
        else if (noValidCertPathFound(ex)) {
            result = new CertCheckResult();
            result.resultType = CertCheckResult.ResultType.NONEXISTENT;
            result.rawException = ex;
            result.encryptionType = EncryptionType.SSL;
            result.certificates = certs;
        }

        return result;
    }

    private static Exception doSSLHandshake(SSLSocketFactory factory, String aAddr, int aPort) {

        // Exceptions thrown while closing the socket are caught too, so a handshake that succeeds
        // but then fails on close still counts as a failure.
        try (SSLSocket socket = (SSLSocket) factory.createSocket(aAddr, aPort)) {
            socket.startHandshake();
        }
        catch (Exception ex) {
            return ex;
        }

        return null;
    }

    /**
     * Matches exact classes, not subclasses: the cause must be a ValidatorException whose own
     * cause is a SunCertPathBuilderException.
     */
    private static boolean noValidCertPathFound(Throwable e) {
        return  e.getCause() != null && e.getCause().getClass().equals(ValidatorException.class) &&
                e.getCause().getCause() != null &&
                e.getCause().getCause().getClass().equals(SunCertPathBuilderException.class);
    }

    /**
     * Also an exact class match; a null cause gives false.
     */
    private static boolean isExpireOrNotYetValidCert(Throwable e) {
        return e != null && (e.getClass().equals(CertificateExpiredException.class) ||
               e.getClass().equals(CertificateNotYetValidException.class));
    }
}
