/*
 * Binds one listening socket, plain or TLS, for an acceptor configuration and hands each incoming
 * connection to a ClientHandler running on a shared executor. The constructor runs init, which
 * builds the socket factory (through getSSLSocketFactory when SSL is enabled), binds, and then
 * restricts protocols and cipher suites using values that readAgentCfg reads from
 * agent.properties. run then blocks in accept in a loop, optionally checking clients against the
 * list given to setAcceptedHosts, until close shuts the server socket. Any failure while setting
 * up surfaces from the constructor as a BindException.
 */
package com.velvera.ssm.agent;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.model.agent.IAcceptorObject;
import com.velvera.ssm.model.agent.IKeystoreObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

import javax.net.ServerSocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.MDC;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AcceptorThread extends Thread {

    private static Logger logger = LoggerFactory.getLogger(AcceptorThread.class);
    private ServerSocket mServerSocket = null;
    private IAcceptorObject mAcceptor = null;
    private List<InetAddress> mAcceptedHosts = new ArrayList<InetAddress>();
    /**
     * Counts handed-off connections across all acceptor instances; it is only read for debug
     * logging.
     */
    private static long mConnectionCount = 0;
    /**
     * Read timeout in milliseconds applied to every accepted socket before it is handed off.
     */
    private static int mSocketTimeout = 20000;
    private final ExecutorService mExecutor;
    /**
     * Shared across instances so each thread gets a distinct name: acceptor_0, acceptor_1, and so
     * on.
     */
    private static AtomicLong count = new AtomicLong();

    /**
     * Relative name; readAgentCfg tries it in the working directory before the config folder.
     */
    private String AGENT_CFG = "agent.properties";


    public AcceptorThread(IAcceptorObject acceptor, ExecutorService executor) throws IOException {

        // These set JVM-wide properties, so every TLS socket in the process is affected, not only
        // this acceptor's.
        System.setProperty("jdk.tls.ephemeralDHKeySize", "2048");
        System.setProperty("jdk.tls.rejectClientInitiatedRenegotiation", "true");
        setName("acceptor_" + count.getAndIncrement());
        mAcceptor = acceptor;
        mExecutor = executor;
        try {
            // init binds the server socket; run depends on it having succeeded.
            init();
        } catch (Exception e) {
            // The socket exists only if init got as far as binding; closing it releases the port
            // when the later protocol or cipher setup fails.
            if (null != mServerSocket) {
                close();
            }
            // Every failure, whether a missing keystore, a bad password or a port in use, reaches
            // the caller as a BindException carrying only the original message.
            throw new BindException(e.getMessage());
        }
    }

    @SuppressWarnings("unused")
    public SSLServerSocketFactory getSSLSocketFactory(String keystoreFile, String keystorePassword, String defaultKeystoreType) throws KeyStoreException,
            CertificateException, FileNotFoundException, IOException, UnrecoverableKeyException, KeyManagementException {

        // Passing no trust store makes the five-argument overload initialise the context without
        // its own trust managers.
        return getSSLSocketFactory(keystoreFile, keystorePassword, null, null, defaultKeystoreType);
    }

    /**
     * Create an SSL server socket factory from keystoreFile, keystorePassword and, if both are given,
     * trustKeystoreFile and trustKeystorePassword.
     * 
     * @param keystoreFile
     * @param keystorePassword
     * @param trustKeystoreFile
     * @param trustKeystorePassword
     * @param keystoreType type used for both the keystore and the trust keystore
     */

    @SuppressWarnings("resource")
    public SSLServerSocketFactory getSSLSocketFactory(String keystoreFile, String keystorePassword, String trustKeystoreFile, String trustKeystorePassword,
            String keystoreType) throws KeyStoreException, CertificateException, FileNotFoundException,
            IOException, UnrecoverableKeyException, KeyManagementException {

        // The checks run in order, so a missing path is reported before a missing password.
        if (keystoreFile == null) {
            throw new KeyStoreException("KEYSTORE HAS NOT BEEN SPECIFIED");
        }
        if (!new File(keystoreFile).exists()) {
            throw new KeyStoreException("COULD NOT FIND KEYSTORE '" + keystoreFile + "'");
        }
        if (keystorePassword == null) {
            throw new KeyStoreException("KEYSTORE PASSWORD HAS NOT BEEN SPECIFIED");
        }

        FileInputStream keyIn = null;
        FileInputStream trustKeyIn = null;
        SSLContext sslCtx = null;
        try {
            // The protocol name comes from the agent config key protocol, defaulting to TLS.
            sslCtx = SSLContext.getInstance(readAgentCfg("protocol", "TLS"));
            KeyManagerFactory keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            KeyStore keyStore = KeyStore.getInstance(keystoreType);
            keyIn = new FileInputStream(keystoreFile);
            keyStore.load(keyIn, keystorePassword.toCharArray());
            // The same password unlocks both the keystore and the private keys inside it.
            keyFactory.init(keyStore, keystorePassword.toCharArray());

            // Both the trust file and its password are needed; with either missing, null trust
            // managers make the context use the JVM's default trust store.
            if (trustKeystoreFile == null || trustKeystorePassword == null) {
                sslCtx.init(keyFactory.getKeyManagers(), null, new SecureRandom());
            } else {
                TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                KeyStore trustStore = KeyStore.getInstance(keystoreType);
                trustKeyIn = new FileInputStream(trustKeystoreFile);
                trustStore.load(trustKeyIn, trustKeystorePassword.toCharArray());
                trustFactory.init(trustStore);
                sslCtx.init(keyFactory.getKeyManagers(), trustFactory.getTrustManagers(), new SecureRandom());
            }

        } catch (NoSuchAlgorithmException e) {
            // Only an unknown algorithm is wrapped here; keystore, certificate and I/O failures
            // propagate as declared.
            throw new SSLException("Unable to initialize SSLSocketFactory.\n" + e.getMessage());
        } finally {
            // Both streams go to Cleaner.close on every exit path, whether loading succeeded or
            // threw.
            Cleaner.close(keyIn);
        Cleaner.close(trustKeyIn);
        }
        return sslCtx.getServerSocketFactory();
    }

    private void init() throws IOException, KeyManagementException, KeyStoreException, CertificateException,
            UnrecoverableKeyException {
        InetAddress addr = mAcceptor.getAddress();

        ServerSocketFactory factory = null;
        if (mAcceptor.getSslEnabled()) {
            // The stored keystore password is encoded; EncryptorUtil.decode yields the plain value
            // used to open the store.
            String ksPass = EncryptorUtil.decode(mAcceptor.getAgentKeystore().getKeystorePassword());
            String keyStoreName = mAcceptor.getAgentKeystore().getKeystoreFile();

            IKeystoreObject trustKeystore = mAcceptor.getTrustKeystore();
            if (null != trustKeystore) {
                // A trust keystore without its own password falls back to the agent keystore
                // password.
                String trustPass = null != trustKeystore.getKeystorePassword() ? EncryptorUtil.decode(trustKeystore.getKeystorePassword()) : ksPass;
                factory = getSSLSocketFactory(keyStoreName, ksPass, mAcceptor.getTrustKeystore().getKeystoreFile(), trustPass, "JKS");
            } else {
                factory = getSSLSocketFactory(keyStoreName, ksPass, "JKS");
            }
            if (null != mAcceptor.getAddress()) {
                // Backlog 0 lets the socket implementation choose its default queue length; a
                // configured address binds one interface, otherwise all interfaces are used.
                mServerSocket = factory.createServerSocket(mAcceptor.getPort(), 0, addr);
            } else {
                mServerSocket = factory.createServerSocket(mAcceptor.getPort(), 0);
            }

            // Client certificates are required only when the trust keystore has its own password;
            // a trust keystore opened with the fallback password still loads but leaves client
            // authentication off.
            if (null != trustKeystore && null != trustKeystore.getKeystorePassword()) {
                ((SSLServerSocket) mServerSocket).setNeedClientAuth(true);
            }
        } else {
            factory = ServerSocketFactory.getDefault();
            if (null != mAcceptor.getAddress()) {
                mServerSocket = factory.createServerSocket(mAcceptor.getPort(), 0, addr);
            } else {
                mServerSocket = factory.createServerSocket(mAcceptor.getPort(), 0);
            }
        }

        // Only sockets from the SSL branch get protocol and cipher restrictions; the plain branch
        // skips this block.
        if (mServerSocket instanceof SSLServerSocket) {
            SSLServerSocket sslSvrSocket = (SSLServerSocket) mServerSocket;
            String allowAnonymousSSL = readAgentCfg("allowAnonymousSSL", "false");

            // enableProtocols is a comma-separated list: "TLSv1.2, TLSv1.3" is split and trimmed
            // to TLSv1.2 and TLSv1.3. If it is empty or absent, TLSv1.2 is the only protocol
            // enabled.
            String enableProtocols = readAgentCfg("enableProtocols", null);
            if (StringUtils.isNotEmpty(enableProtocols)) {

                String[] enableProtocolsArr = Arrays.stream(enableProtocols.split(",")).map(String::trim).toArray(String[]::new);
                sslSvrSocket.setEnabledProtocols(enableProtocolsArr);

            } else {
                sslSvrSocket.setEnabledProtocols(new String[] { "TLSv1.2" });
            }

            // Drop NULL, SSL and anonymous cipher suites
            String[] secureCiphers = Arrays.stream(sslSvrSocket.getSupportedCipherSuites())
            .filter(cipher -> !cipher.contains("NULL"))
            .filter(cipher -> !cipher.contains("SSL"))
            .filter(cipher -> !cipher.contains("anon"))
            .toArray(String[]::new);
            // With allowAnonymousSSL true, suites whose names contain both SSL and anon are added
            // back to the filtered list, so a name starting SSL_DH_anon passes while one starting
            // TLS_DH_anon stays excluded.
            if (Boolean.parseBoolean(allowAnonymousSSL)) {
                String[] adhCiphers = Arrays.stream(sslSvrSocket.getSupportedCipherSuites())
                .filter(cipher -> cipher.contains("SSL"))
                .filter(cipher -> cipher.contains("anon"))
                .toArray(String[]::new);
                String[] enableCiphers = Stream.concat(Arrays.stream(secureCiphers), Arrays.stream(adhCiphers)).toArray(String[]::new);
                // Each enabled suite is logged at info level, but only when debug logging is
                // enabled; the resulting array is discarded.
                if (logger.isDebugEnabled()) Arrays.stream(enableCiphers).peek(cipher -> logger.info("used cipher={}",cipher)).toArray(String[]::new);

                sslSvrSocket.setEnabledCipherSuites(enableCiphers);

            } else {
                // Without the flag only the filtered suites stay enabled.
                sslSvrSocket.setEnabledCipherSuites(secureCiphers);
            }
        }

    }

    /**
     * Rereads the properties file on every call, so each lookup sees the file's current contents.
     * Returns defaultValue when neither location has the file, the key is absent, or loading
     * fails.
     */
    private String readAgentCfg(String key, String defaultValue) {

        Path propFile = Paths.get(AGENT_CFG);
        if (!propFile.toFile().exists()) {
            // The fallback location is the config folder resolved by SD5HomeUtil.
            propFile = Paths.get(SD5HomeUtil.getPath("config" + File.separator + AGENT_CFG));
            if (!propFile.toFile().exists()) {
                return defaultValue;
            }
        }
        try (InputStream input = Files.newInputStream(propFile)) {
            Properties prop = new Properties();
            prop.load(input);
            String val = prop.getProperty(key);
            if (val == null) {
                return defaultValue;
            }
            return val;
        } catch (IOException e) {
            // A read failure is only logged; the caller still gets defaultValue.
            logger.warn("can not load agent.properties '{}'", propFile.toFile().getAbsolutePath() );
        }

        return defaultValue;
    }

    /**
     * @param acceptedHosts
     *            the acceptedHosts to set
     */
    public void setAcceptedHosts(List<InetAddress> acceptedHosts) {
        // Replaces the list reference that canAccept iterates; it matters only when the acceptor
        // has IP checking turned on.
        mAcceptedHosts = acceptedHosts;
    }

    /*
     * Dispatch client request.
     * @see java.lang.Runnable#run()
     */
    @SuppressWarnings("resource")
    @Override
    public void run() {
        // Expects the constructor to have bound mServerSocket; run does no binding itself.
        logger.info("LISTENING TO {} : {} ", mServerSocket.getInetAddress(), mAcceptor.getPort());
        try {
            java.net.Socket newSocket;
            // Loops until accept throws; close makes a blocked accept fail with SocketException,
            // which ends the loop below.
            while (true) {
                newSocket = mServerSocket.accept();
                logger.info("Connection from {} ", newSocket.getInetAddress());

                // Used heap in bytes goes into the logging MDC in MiB; dividing by 1048576, a
                // power of two, always gives an exact BigDecimal, e.g. 52428800 bytes becomes 50.
                BigDecimal usedHeap = new BigDecimal(Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory());              
                MDC.put("usedheap", usedHeap.divide(new BigDecimal(1024*1024)));
                
                try {
                // The allow list is consulted only when the acceptor enables IP checking; refused
                // sockets are closed without being handed off.
                if (mAcceptor.isCheckAllowIp() && !canAccept(newSocket.getInetAddress())) {
                    logger.info("REFUSING CONNECTION FROM {}", newSocket.getInetAddress());
                    newSocket.close();
                } else {
                    logger.trace("Accepting connection from {}", newSocket.getInetAddress());
                    // The timeout is set before hand-off so the handler's reads fail after 20
                    // seconds of silence instead of blocking a pool thread indefinitely.
                    newSocket.setSoTimeout(mSocketTimeout);

                    // The handler runs on the executor, so this thread returns to accept at once.
                    mExecutor.execute(getClientHandler(newSocket));

                    mConnectionCount++;
                    logger.debug("Connection count: {}", mConnectionCount);

                }
                } catch (Exception e) {
                    // A failure on one connection closes only that socket; the loop keeps
                    // accepting.
                    logger.error("Internal error: ", e);
                    try {
                        newSocket.close();
                    } catch (IOException ce) {
                        logger.debug("Close client socket raising exception: ", ce);
                    }
                }
            }
        } catch (SocketException e) {
            // Expected exit after close(): the server socket was closed under a blocked accept.
            logger.debug("Server socket is closed", e);
        } catch (Exception e) {
            logger.error("Internal error: ", e);
        }
        logger.info("Stop Listening to {} : {} ", mAcceptor.getAddress(), mAcceptor.getPort());
    }

    /**
     * Overridable so subclasses can supply another handler for the same socket and acceptor.
     */
    protected ClientHandler getClientHandler(Socket socket) {
        return new ClientHandler(socket, mAcceptor);
    }

    /**
     * Closing the server socket is also the way run is stopped.
     */
    public synchronized void close() {
        try {
            mServerSocket.close();
            logger.debug("Close server socket:{}", mAcceptedHosts);
        } catch (IOException e) {
            logger.debug("Close server socket raising exception: ", e);
        }
    }

    private boolean canAccept(InetAddress addr) {
        for (InetAddress acceptedHost : mAcceptedHosts) {
            if (acceptedHost.isAnyLocalAddress() || acceptedHost.getHostAddress().equals(addr.getHostAddress())) {
                return true;
            }
        }
        return false;
    }
}
