/*
 * Delegates every socket and cipher-suite call to a factory taken from a TLS SSLContext, which the
 * private constructor builds once. Each created socket then gets a read timeout. The get() method
 * hands out one shared instance and creates it on the first call. Every createSocket overload
 * follows the same pattern: create through the inner factory, then pass the socket through
 * setDefaultProp before returning it.
 */
package com.velvera.ssm.common.net.ssl;

import com.velvera.ssm.common.net.AllTrustingTrustManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An {@link SSLSocketFactory} implementation that trusts all servers and all
 * certificates. Created sockets get a default read timeout.
 */
public class SimpleSSLSocketFactory extends SSLSocketFactory {
  private static Logger logger = LoggerFactory.getLogger(SimpleSSLSocketFactory.class);
  private static SimpleSSLSocketFactory instance;
  private SSLSocketFactory mSocketFactory;
  /**
   * Passed to setSoTimeout in milliseconds, so a blocking read that waits longer throws
   * SocketTimeoutException. Nothing here changes it, so every socket gets 30 s.
   */
  private int readTimeout = 30000; // default 30 s

  public static SimpleSSLSocketFactory get() {
    if (instance == null)
      instance = new SimpleSSLSocketFactory();

    return instance;
  }

  private SimpleSSLSocketFactory() {
    SSLContext context = null;
    try {
      context = SSLContext.getInstance("TLS");
      // Null key managers and a null random source make init use the platform defaults for those
      // parts.
      context.init(null, new TrustManager[] { AllTrustingTrustManager.getInstance() }, null);
      // If getInstance or init throws, the error is only logged and mSocketFactory is left null.
      mSocketFactory = context.getSocketFactory();
    } catch (NoSuchAlgorithmException | KeyManagementException e) {
      logger.error("", e);
    }
  }

  @Override
  public String[] getDefaultCipherSuites() {
    return mSocketFactory.getDefaultCipherSuites();
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return mSocketFactory.getSupportedCipherSuites();
  }

  /**
   * Applied after the inner factory has created the socket, so it limits reads only, not a connect
   * that the inner createSocket already performed.
   */
  private Socket setDefaultProp(Socket socket) throws SocketException {
    socket.setSoTimeout(readTimeout);
    return socket;
  }

  @Override
  public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
    // Layers TLS over the already-connected socket s. With autoClose true, closing the returned
    // socket also closes s.
    return setDefaultProp(mSocketFactory.createSocket(s, host, port, autoClose));
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
    return setDefaultProp(mSocketFactory.createSocket(host, port));
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
      throws IOException, UnknownHostException {
    return setDefaultProp(mSocketFactory.createSocket(host, port, localHost, localPort));
  }

  @Override
  public Socket createSocket(InetAddress host, int port) throws IOException {
    return setDefaultProp(mSocketFactory.createSocket(host, port));
  }

  @Override
  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
    return setDefaultProp(mSocketFactory.createSocket(address, port, localAddress, localPort));
  }
}
