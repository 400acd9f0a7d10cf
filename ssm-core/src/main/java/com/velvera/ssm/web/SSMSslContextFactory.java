/*
 * Process-wide holder of the Jetty server SslContextFactory. create builds it from an SSMWebConfig
 * and keeps that config. One keystore file serves as both key store and trust store with the same
 * password, client certificates are neither needed nor requested, protocols come from the config
 * or the defaults, and some cipher suites are excluded. reloadKeyStore and reloadIncludeProtocol
 * re-read the kept config and apply it through Jetty's reload. Both only log when create has not
 * run yet.
 */
package com.velvera.ssm.web;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSMSslContextFactory {

  private static Logger logger = LoggerFactory.getLogger(SSMSslContextFactory.class);

  private SSMSslContextFactory() {
  }

  /**
   * Regex patterns matched against cipher suite names. They drop every CBC-mode suite and every
   * suite starting with TLS_RSA or TLS_DHE, so TLS_RSA_WITH_AES_128_GCM_SHA256 is excluded even
   * though it uses GCM.
   */
  private static final String[] EXCLUDE_CIPHERS_PATTERN = {
      ".*CBC.*",
      "TLS_RSA.*",
      "TLS_DHE.*"
  };

  /**
   * Created eagerly, so get never returns null, but getSslContextFactory returns null until create
   * runs.
   */
  private static SSMSslContextFactory instance = new SSMSslContextFactory();

  private SslContextFactory sslContextFactory;
  private SSMWebConfig webConfig;

  public static SSMSslContextFactory get() {

    return instance;
  }

  public SslContextFactory getSslContextFactory() {

    return sslContextFactory;
  }

  public void create(SSMWebConfig webConfig) {

    this.webConfig = webConfig;

    SslContextFactory.Server sslContextFactoryServer = new SslContextFactory.Server();
    sslContextFactoryServer.setKeyStorePath(webConfig.getKeystore());
    sslContextFactoryServer.setKeyStorePassword(webConfig.getKeystorePassword());
    sslContextFactoryServer.setKeyManagerPassword(webConfig.getKeystorePassword());
    sslContextFactoryServer.setTrustStorePath(webConfig.getKeystore());
    sslContextFactoryServer.setTrustStorePassword(webConfig.getKeystorePassword());
    sslContextFactoryServer.setEndpointIdentificationAlgorithm("HTTPS");
    sslContextFactoryServer.setNeedClientAuth(false);
    sslContextFactoryServer.setWantClientAuth(false);

    // A comma-separated list; null or empty falls back to
    // WebConfigConstants.DEFAULT_ENABLE_PROTOCOL.
    String tlsProtocols = webConfig.getIncludeProtocols();

    if (StringUtils.isNotEmpty(tlsProtocols)) {
      sslContextFactoryServer.setIncludeProtocols(
          convertToIncludeProtocolsArray(tlsProtocols));
    } else {
      sslContextFactoryServer.setIncludeProtocols(WebConfigConstants.DEFAULT_ENABLE_PROTOCOL);
    }

    sslContextFactoryServer.setExcludeCipherSuites(EXCLUDE_CIPHERS_PATTERN);

    sslContextFactory = sslContextFactoryServer;
  }

  public void reloadKeyStore() throws Exception {

    if (sslContextFactory != null) {
      logger.info("Reload sslContextFactory for KeyStore");

      // Jetty's reload applies the lambda's changes to the live factory and reloads its SSL
      // context, so new connections use the new key store.
      sslContextFactory
          .reload(f -> {
            f.setKeyStorePath(webConfig.getKeystore());
            f.setKeyStorePassword(webConfig.getKeystorePassword());
            f.setKeyManagerPassword(webConfig.getKeystorePassword());
            f.setTrustStorePath(webConfig.getKeystore());
            f.setTrustStorePassword(webConfig.getKeystorePassword());
          });
    } else {
      logger.info("Failed to reload sslContextFactory for KeyStore");
    }
  }

  public void reloadIncludeProtocol() throws Exception {

    if (sslContextFactory != null) {

      sslContextFactory.reload(f -> {
        // The config is read at reload time, so callers update webConfig before calling this.
        String tlsProtocols = webConfig.getIncludeProtocols();
        if (StringUtils.isNotEmpty(tlsProtocols)) {
          f.setIncludeProtocols(convertToIncludeProtocolsArray(tlsProtocols));
        } else {
          f.setIncludeProtocols(WebConfigConstants.DEFAULT_ENABLE_PROTOCOL);
        }
      });

      logger.info("Reload sslContextFactory for IncludeProtocol");
    } else {
      logger.info("Failed to reload sslContextFactordy for IncludeProtocol");
    }
  }

  /**
   * Splits on commas and trims each entry: "TLSv1.2, TLSv1.3" gives ["TLSv1.2", "TLSv1.3"].
   */
  private String[] convertToIncludeProtocolsArray(String includeProtocols) {

    return Arrays.stream(includeProtocols.split(","))
        .map(String::trim).toArray(String[]::new);
  }
}
