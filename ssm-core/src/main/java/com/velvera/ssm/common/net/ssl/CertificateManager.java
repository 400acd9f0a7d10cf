/*
 * Probes a host and port for its TLS certificate chain, classifies the chain as already trusted,
 * new or failing, and can add it to a local trust key store. check tests plain TCP reachability,
 * registers a listener on the shared KeyStoresTrustManager and tries a direct SSL handshake. If
 * that handshake fails in an unrecognised way, it retries through LDAP StartTLS, and the
 * certificates the listener saw are attached to the result. storeCert writes a result's
 * certificates under an address-port prefix and reloads the trust manager. check removes the
 * listeners again in its finally block.
 */
package com.velvera.ssm.common.net.ssl;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.net.NetUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.Optional;
import java.util.stream.Stream;

import javax.annotation.Resource;
import javax.naming.InvalidNameException;
import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.naming.ldap.StartTlsRequest;
import javax.naming.ldap.StartTlsResponse;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sun.security.provider.certpath.SunCertPathBuilderException;
import sun.security.validator.ValidatorException;

public class CertificateManager
{
    /**
     * Protocol used for the fallback STARTTLS probe; only LDAP has a probe implementation here.
     */
    public static enum StartTLSCheckType
    {
        LDAP, POP3, SMTP, IMAP
    }

    private static Logger logger = LoggerFactory.getLogger(CertificateManager.class);

    /**
     * Relative path, so it resolves against the process working directory.
     */
    private static Path SSM_CA_PATH = Paths.get("certificate", "ssm_trust_certs");

    /**
     * May be injected by name; if it is still null, check or reloadTrustManager builds it from
     * mKeyStorePath.
     */
    @Resource(name = "trustManager")
    private KeyStoresTrustManager mTrustManager;
    /**
     * Used only when mKeyStorePath is null, to open the default key store in storeCert.
     */
    private String mDefaultKeyStorePassword = "velvera";
    private String mKeyStorePassword = "velvera";
    private Path mKeyStorePath = SSM_CA_PATH;

    private StartTLSCheckType mStartTLSCheckType = StartTLSCheckType.LDAP;

    public CertificateManager()
    {
    }

    /**
     * Replaces the key store location and its password; the trust manager itself is still built
     * lazily.
     */
    public CertificateManager(Path trustCertKeyStorePath, String password)
    {
        this.mKeyStorePath = trustCertKeyStorePath;
        this.mKeyStorePassword = password;
    }

    /**
     * Synchronized like storeCert, so a reload never interleaves with a key store write on the
     * same instance.
     */
    public synchronized void reloadTrustManager()
    {
        prepareTrustManager();
    }

    private SSLSocketFactory createSocketFactory()
    {
        SSLSocketFactory factory = null;
        try
        {
            // Built around mTrustManager, the same instance the check's listener is registered on.
            factory = new CustomizedSSLSocketFactory(mTrustManager);
        }
        catch (Exception e)
        {
            logger.error("", e);
            // Fallback chain: first a plain TLS context using the same trust manager, then, if
            // that also fails, the JVM default factory.
            factory = createDefaultSocketFactory(mTrustManager);
        }

        return factory;
    }

    public KeyStoresTrustManager getTrustManager()
    {
        return mTrustManager;
    }

    private void prepareTrustManager()
    {
        if (mTrustManager == null)
        {
            // The first call creates the trust manager from the configured path and password;
            // later calls reload its key stores in place, keeping the same instance.
            mTrustManager = KeyStoresTrustManager.create(mKeyStorePassword, mKeyStorePath);
        }
        else
        {
            mTrustManager.reloadKeyStores();
        }
    }

    private SSLSocketFactory createDefaultSocketFactory(KeyStoresTrustManager trustManager)
    {
        SSLSocketFactory factory = null;

        try
        {
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, new TrustManager[] { trustManager }, null);

            factory = ctx.getSocketFactory();
        }
        catch (Exception e)
        {
            logger.error("", e);
            // The JVM default factory does not use the given trust manager, so a handshake through
            // it does not reach the check's listener.
            factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
        return factory;
    }

    public CertCheckResult check(String addr, int port)
    {
        // Lazy setup: the first check made without an injected trust manager builds it.
        if (mTrustManager == null)
        {
            reloadTrustManager();
        }
        try
        {
            CertCheckResult result = checkInternal(addr, port);
            // Stamps the address and port onto the result, including results from helpers that do
            // not set them.
            if (result != null)
            {
                result.setAddress(addr);
                result.setPort(port);
            }
            return result;
        }
        finally
        {
            // Runs even when the probe throws, so listeners added by this check do not stay
            // registered on the shared trust manager.
            mTrustManager.removeNewCertsListeners();
        }
    }

    private CertCheckResult checkInternal(String addr, int port)
    {
        try
        {
            // Plain TCP reachability test with a 3000 ms timeout; an unreachable port ends the
            // check as FAIL before any TLS work starts.
            NetUtils.testConnection(addr, port, 3000);
        }
        catch (IOException e)
        {
            return createConnectionFailedResult(e, addr, port);
        }

        // Registered before the factory is built and the handshake runs, so getNewCerts reflects
        // what the trust manager reported during this check.
        INewCertsListener newCertsListener = new NewCertsListener();

        mTrustManager.addNewCertsListener(newCertsListener);
        SSLSocketFactory factory = createSocketFactory();

        Exception ex = doHandshake(factory, addr, port);

        if (ex == null)
        {
            // A completed handshake means the chain was accepted, so the result is EXISTED and
            // carries any certificates the listener captured.
            return createSSLExitedResult(CertCheckResult.SocketType.SSL, newCertsListener.getNewCerts());
        }
        else
        {
            // Yields NEW for an untrusted chain and FAIL for an expired or not-yet-valid
            // certificate; any other failure gives null.
            CertCheckResult result = createSSLResult(ex, newCertsListener.getNewCerts());
            if (result != null)
            {
                return result;
            }

            // checkIsTLSException only logs and returns true, so every other handshake failure
            // falls through to the StartTLS probe.
            if (checkIsTLSException(ex))
            {

                result = createTLSResultInternal(factory, addr, port, newCertsListener);
                if (result != null)
                {
                    return result;
                }
            }
            // Reached only when the StartTLS probe returns null, which happens for check types
            // other than LDAP; the FAIL result still carries the certificates the listener saw.
            CertCheckResult result1 = createConnectionFailedResult(ex, addr, port);
            result1.certificates = newCertsListener.getNewCerts();
            return result1;

        }
    }

    public synchronized void storeCert(CertCheckResult result)
    {
        if (result == null)
            return;

        prepareStorePath();
        // Falls back to the default key store and its password only when mKeyStorePath is null.
        KeyStore keyStore = Optional.ofNullable(mKeyStorePath).map(path -> KeyStoreUtil.openKeyStore(path, mKeyStorePassword))
                                    .orElseGet(() -> KeyStoreUtil.openDefaultKeyStore(mDefaultKeyStorePassword));

        String addr = result.getAddress();
        int port = result.getPort();
        // Certificates are keyed by host and port, e.g. address ldaphost and port 636 give the
        // prefix ldaphost-636.
        String keyPrefix = addr + "-" + port;
        Stream.of(result.certificates)
              .forEach(cert -> KeyStoreUtil.setCert(keyStore, keyPrefix, cert));
        // The key store is saved before the trust manager reloads its key stores, so the reload
        // picks up the entries just added.
        KeyStoreUtil.saveKeyStore(mKeyStorePath, keyStore, mKeyStorePassword);
        mTrustManager.reloadKeyStores();
    }

    public void setDefaultKeystorePassword(String password)
    {
        this.mDefaultKeyStorePassword = password;
    }

    @SuppressWarnings("unused")
    private static String getCommonName(X509Certificate cert)
    {
        try
        {
            LdapName ldapDN = new LdapName(cert.getSubjectX500Principal()
                                               .getName());
            String cn = "";
            // Keeps the last CN attribute found; a subject with no CN gives an empty string rather
            // than the full subject name.
            for (Rdn rdn : ldapDN.getRdns())
            {
                if (rdn.getType().equals("CN"))
                    cn = rdn.getValue().toString();
            }
            return cn;
        }
        catch (InvalidNameException e)
        {
            logger.error("", e);
        }
        // Reached only when the subject name cannot be parsed; returns the raw subject DN string.
        return cert.getSubjectDN().getName();
    }

    private void prepareStorePath()
    {
        // Only the parent folder is created, and only when the key store file itself is missing.
        if (!Files.exists(mKeyStorePath))
        {
            Path parent = mKeyStorePath.getParent();
            if (parent != null && !Files.exists(parent))
            {
                FileUtil.createFolder(parent.toString());
            }
        }
    }

    private CertCheckResult createTLSResultInternal(SSLSocketFactory factory, String addr, int port,
            INewCertsListener newCertsListener)
    {

        if (mStartTLSCheckType == StartTLSCheckType.LDAP)
        {
            // Reuses the check's factory and listener, so certificates seen during the StartTLS
            // negotiation go to the same listener.
            return new StartTLSLDAP(factory, newCertsListener).getCertificate(addr, port);
        }
        return null;
    }

    private boolean checkIsTLSException(Exception ex)
    {
        if (ex != null)
        {
            // Logs the exception class and message at debug level; every exception, including
            // null, is treated as a TLS case.
            logger.debug("ex = {}:{}", ex.getClass()
                                         .getName(), ex.getMessage());
        }
        return true;
    }

    private class StartTLSLDAP
    {
        private SSLSocketFactory mFactory;
        private INewCertsListener mListener;

        public StartTLSLDAP(SSLSocketFactory factory, INewCertsListener listener)
        {
            this.mFactory = factory;
            this.mListener = listener;
        }

        public CertCheckResult getCertificate(String addr, int port)
        {
            logger.debug("... trying LDAP with STARTTLS extension ...");
            Hashtable<String, String> env = new Hashtable<>();
            env.put("java.naming.factory.initial",
                    "com.sun.jndi.ldap.LdapCtxFactory");
            env.put("com.sun.jndi.ldap.connect.timeout", "5000");
            env.put("com.sun.jndi.ldap.read.timeout", "5000");
            env.put("java.naming.provider.url", "ldap://" + addr + ":" + port
                    + "/");

            StartTlsResponse tls = null;
            LdapContext ldapCtx = null;
            try
            {
                ldapCtx = new InitialLdapContext(env, null);
                // Sends the StartTLS extended request; the returned response later runs the TLS
                // upgrade on the same connection.
                tls = (StartTlsResponse) ldapCtx
                        .extendedOperation(new StartTlsRequest());

            }
            catch (NamingException e)
            {
                logger.error("creating the STARTTLS handler object", e);
                closeLdapContext(ldapCtx);
                // A failure before TLS starts is reported as FAIL; tls is still null, so only the
                // context needs closing.
                return createConnectionFailedResult(e, addr, port);
            }

            try
            {
                // Handshake through the check's factory; completing it means the chain was
                // accepted.
                SSLSession sslSession = tls.negotiate(mFactory);
                logger.error("session={}", sslSession);
            }
            catch (SSLHandshakeException he)
            {
                // A handshake rejection is reported as NEW with the captured chain; unlike the
                // direct SSL path, the cause is not inspected, so expired certificates also end up
                // here.
                logger.debug("New: {}", he.getMessage());
                CertCheckResult result = new CertCheckResult();
                result.socketType = CertCheckResult.SocketType.StartTLS;
                result.rawException = he;
                result.resultType = CertCheckResult.ResultType.NEW;
                result.certificates = mListener.getNewCerts();
                return result;
            }
            catch (SSLPeerUnverifiedException pe)
            {
                // Peer unverified after negotiation is reported as EXISTED, and the exception is
                // kept in the result.
                logger.debug("Exist: {}", pe.getMessage());
                return createSSLExitedResult(CertCheckResult.SocketType.StartTLS, pe, mListener.getNewCerts());
            }
            catch (IOException ioe)
            {
                // Other I/O errors during negotiation become FAIL.
                logger.error("", ioe);
                return createConnectionFailedResult(ioe, addr, port);
            }
            catch (Exception e1)
            {
                // Any other exception is only logged; control then reaches the EXISTED return
                // after the finally block.
                logger.error("fuck", e1);
            }
            finally
            {
                // Closes the TLS layer before the context; each close ignores null and logs its
                // own errors, so both always run.
                closeStartTlsResponse(tls);
                closeLdapContext(ldapCtx);
            }

            // Reached after a successful negotiation or after an unexpected exception.
            return createSSLExitedResult(CertCheckResult.SocketType.StartTLS, mListener.getNewCerts());
        }

        private void closeLdapContext(LdapContext ctx)
        {
            if (ctx == null)
            {
                return;
            }

            try
            {
                ctx.close();
            }
            catch (NamingException e)
            {
                logger.error("", e);
            }
        }

        private void closeStartTlsResponse(StartTlsResponse tls)
        {
            if (tls == null)
            {
                return;
            }

            try
            {
                tls.close();
            }
            catch (IOException e)
            {
                logger.error("", e);
            }
        }
    }

    private CertCheckResult createSSLResult(Exception ex, X509Certificate[] newCerts)
    {
        if (ex instanceof SSLHandshakeException)
        {
            // A handshake failure may carry no cause
            if (ex.getCause() == null)
            {
                return null;
            }
            // Cause classes are matched exactly, not by subclass; a ValidatorException whose cause
            // is a SunCertPathBuilderException marks an untrusted chain and yields NEW.
            if (ex.getCause()
                  .getClass()
                  .equals(ValidatorException.class
                  )
                    && ex.getCause().getCause() != null
                    && ex.getCause()
                         .getCause()
                         .getClass()
                         .equals(SunCertPathBuilderException.class))
            {
                CertCheckResult result = new CertCheckResult();
                result.resultType = CertCheckResult.ResultType.NEW;
                result.rawException = ex;
                result.socketType = CertCheckResult.SocketType.SSL;
                result.certificates = newCerts;
                return result;
            }
            else if (ex.getCause()
                       .getClass()
                       .equals(CertificateExpiredException.class)
                     || ex.getCause()
                       .getClass()
                       .equals(CertificateNotYetValidException.class))
            {
                // An expired or not-yet-valid certificate as the direct cause yields FAIL.
                CertCheckResult result = new CertCheckResult();
                result.resultType = CertCheckResult.ResultType.FAIL;
                result.rawException = ex;
                result.socketType = CertCheckResult.SocketType.SSL;
                result.certificates = newCerts;
                return result;
            }
        }
        // Non-handshake exceptions and unmatched causes return null, so the caller goes on to the
        // StartTLS probe.
        return null;
    }

    /**
     * Sets no socket type and no certificates; callers attach certificates where they have them.
     */
    private CertCheckResult createConnectionFailedResult(Exception ex, String addr, int port)
    {
        CertCheckResult result = new CertCheckResult();
        result.rawException = ex;
        result.setPort(port);
        result.setAddress(addr);
        result.resultType = CertCheckResult.ResultType.FAIL;
        return result;
    }

    private CertCheckResult createSSLExitedResult(CertCheckResult.SocketType socketType, X509Certificate[] newCerts)
    {
        return createSSLExitedResult(socketType, null, newCerts);
    }

    /**
     * EXISTED result; ex is null after a clean handshake and holds the peer-unverified exception
     * from StartTLS.
     */
    private CertCheckResult createSSLExitedResult(CertCheckResult.SocketType socketType, Exception ex, X509Certificate[] certificates)
    {
        CertCheckResult result = new CertCheckResult();
        result.resultType = CertCheckResult.ResultType.EXISTED;
        result.socketType = socketType;
        result.rawException = ex;
        result.certificates = certificates;
        return result;
    }

    private Exception doHandshake(SSLSocketFactory factory, String addr, int port)
    {
        // try-with-resources closes the socket after the handshake; failing to create or connect
        // the socket is also caught and returned.
        try (SSLSocket socket = (SSLSocket) factory.createSocket(addr, port))
        {
            socket.startHandshake();
        }
        catch (Exception e)
        {
            // Exceptions are returned, not thrown, so checkInternal can classify them; null means
            // the handshake completed.
            return e;
        }
        return null;
    }

    public Path getKeyStorePath()
    {
        return this.mKeyStorePath;
    }
}
