/*
 * Wraps a TLS socket factory built either with the platform default trust managers or with one
 * supplied trust manager. Cipher-suite queries and socket creation are all delegated to
 * mSocketFactory. When a HostnameVerifier has been set, verify completes the handshake before the
 * socket is returned and closes the socket on any failure.
 */
package com.velvera.ssm.common.net.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Delegates to a TLS socket factory. The host name check runs in the overloads that take a host
 * name, and only when a verifier is set; the InetAddress overloads and createSocket() skip it.
 */
public class CustomizedSSLSocketFactory extends SSLSocketFactory {
    private static final Logger logger = LoggerFactory.getLogger(CustomizedSSLSocketFactory.class);

    private SSLSocketFactory mSocketFactory;
    private HostnameVerifier mHostNameVerifier;

    /**
     * Null key managers, trust managers and random source make SSLContext.init use the installed
     * defaults.
     */
    public CustomizedSSLSocketFactory() throws Exception {
        SSLContext context =  SSLContext.getInstance("TLS");
        context.init(null, null, null);
        mSocketFactory = context.getSocketFactory();
    }

    public CustomizedSSLSocketFactory(TrustManager aTrustManager) {
        try {
            SSLContext context =  SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] {aTrustManager}, null);
            mSocketFactory = context.getSocketFactory();
        }
        catch (KeyManagementException | NoSuchAlgorithmException ex) {
            logger.error("", ex);
            mSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
    }
    
    /**
     * Affects only sockets created after this call; null turns the host name check off.
     */
    public void setHostnameVerifier(HostnameVerifier verifier) {
        this.mHostNameVerifier = verifier;
    }

    /**
     * Build a socket factory that is using the default trustmanger.
     *
     * @return Socket factory
     */
    public static SSLSocketFactory getDefault() {
        // A construction failure is printed and null is returned, so callers must handle null.
        try {
            return new CustomizedSSLSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return mSocketFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return mSocketFactory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket paramSocket, String paramString, int paramInt, boolean paramBoolean) throws IOException {
        // Layers TLS over an already connected socket; the autoClose flag decides whether closing
        // s after a failed check also closes paramSocket.
        SSLSocket s = (SSLSocket) mSocketFactory.createSocket(paramSocket, paramString, paramInt, paramBoolean);
        if (mHostNameVerifier != null) {
            verify(paramString, s);
        }
        return s;
    }

    /**
     * The explicit startHandshake makes handshake errors throw here rather than show up later as
     * an invalid session. The socket is closed before rethrowing, so the caller never receives a
     * half-open connection.
     */
    private void verify(String hostName, SSLSocket s) throws IOException {
        try {
            s.startHandshake();
        } catch (IOException e) {
            s.close();
            throw e;
        }
        // Only after a completed handshake does the session hold the peer certificate that the
        // verifier checks the host name against; a mismatch also closes the socket.
        boolean b = mHostNameVerifier.verify(hostName, s.getSession());
        if (!b) {
            s.close();
            throw new SSLPeerUnverifiedException(
                    String.format("hostname of the server '%s' does not match the hostname in the server's certificate.", hostName));
        }
    }
    
    @Override
    public Socket createSocket(String hostName, int port) throws IOException {
        SSLSocket s = (SSLSocket) mSocketFactory.createSocket(hostName, port);
        if (mHostNameVerifier != null) {
            verify(hostName, s);
        }
        return s;
    }

    @Override
    public Socket createSocket(String paramString, int paramInt1, InetAddress paramInetAddress, int paramInt2) throws IOException {
        SSLSocket s = (SSLSocket) mSocketFactory.createSocket(paramString, paramInt1, paramInetAddress, paramInt2);
        if (mHostNameVerifier != null) {
            verify(paramString, s);
        }
        return s;
    }

    @Override
    public Socket createSocket(InetAddress paramInetAddress, int paramInt) throws IOException {
        return mSocketFactory.createSocket(paramInetAddress, paramInt);
    }

    @Override
    public Socket createSocket(InetAddress paramInetAddress1, int paramInt1, InetAddress paramInetAddress2, int paramInt2) throws IOException {
        return mSocketFactory.createSocket(paramInetAddress1, paramInt1, paramInetAddress2, paramInt2);
    }

    @Override
    public Socket createSocket() throws IOException {
        return mSocketFactory.createSocket();
    }
}
