/*
 * Decides whether a TLS peer matches the host name the client connected to. verify strips IPv6
 * brackets, then for Kerberos cipher suites compares the host part of the peer principal, and
 * otherwise checks the first peer certificate with the JDK host name checker using LDAP rules. A
 * mismatch or unverified peer becomes an UnhandledException, except that an unverified peer on an
 * anonymous cipher suite is accepted.
 */
package com.velvera.ssm.common.net.ssl;

import com.velvera.ssm.exception.UnhandledException;

import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import sun.security.util.HostnameChecker;

public class TLSHostNameVerifier implements HostnameVerifier {

    /**
     * Returns the peer principal, or null when the session implementation lacks getPeerPrincipal;
     * a null principal then fails the Kerberos match.
     */
    private static Principal getPeerPrincipal(SSLSession session) throws SSLPeerUnverifiedException {
        Principal principal;
        try {
            principal = session.getPeerPrincipal();
        } catch (AbstractMethodError e) {
            // if the getPeerPrincipal method is not supported, just return null
            principal = null;
        }
        return principal;
    }

    /**
     * JDK 17 has no HostnameChecker.match(String, Principal): the host part of a Kerberos service
     * principal ("service/host@REALM") must equal the expected host name, ignoring case.
     */
    private static boolean matchKerberosPrincipal(String host, Principal principal) {
        if (principal == null) {
            return false;
        }
        String name = principal.getName();
        int at = name.indexOf('@');
        String serviceAndHost = at < 0 ? name : name.substring(0, at);
        // With no slash, indexOf gives -1 and the whole name is kept; for "svc/hostA@R" this
        // yields "hostA".
        String principalHost = serviceAndHost.substring(serviceAndHost.indexOf('/') + 1);
        return principalHost.equalsIgnoreCase(host);
    }

    @SuppressWarnings("restriction")
    @Override
    public boolean verify(String host, SSLSession session) {
        // "[::1]" becomes "::1", so the checker receives the bare IPv6 address.
        if (host != null && host.startsWith("[") && host.endsWith("]")) {
            host = host.substring(1, host.length() - 1);
        }
        try {
            HostnameChecker checker = HostnameChecker.getInstance(HostnameChecker.TYPE_LDAP);
            if (session.getCipherSuite().startsWith("TLS_KRB5")) {
                Principal principal = getPeerPrincipal(session);
                if (!matchKerberosPrincipal(host, principal)) {
                    throw new SSLPeerUnverifiedException(
                            "hostname of the kerberos principal:" + principal + " does not match the hostname:" + host);
                }
            } else {
                // Only the first certificate, the peer's own, is checked against the host.
                Certificate[] certs = session.getPeerCertificates();
                if (certs[0] instanceof X509Certificate) {
                    X509Certificate x509 = (X509Certificate) certs[0];
                    // match returns nothing and signals a mismatch by throwing
                    // CertificateException, which is handled below.
                    checker.match(host, x509);
                } else {
                    throw new SSLPeerUnverifiedException("Received a non X509Certificate from the server");
                }
            }
        } catch (SSLPeerUnverifiedException e) {
            String cipher = session.getCipherSuite();
            // Suites containing "_anon_" carry no certificate, so getPeerCertificates throws; that
            // case falls through to return true.
            if (cipher == null || cipher.indexOf("_anon_") == -1) {
                throw new UnhandledException(e);
            }
        } catch (CertificateException e) {
            throw new UnhandledException("hostname of the server '" + host
                    + "' does not match the hostname in the server's certificate.");
        }
        return true;
    }
}
