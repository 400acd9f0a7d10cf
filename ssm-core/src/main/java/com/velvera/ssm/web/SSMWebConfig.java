/*
 * Holds the embedded web server settings: ports, keystore, context paths, feature switches, the
 * TLS protocol list and the Spring configuration classes. createDefault starts from built-in
 * defaults and overrides each setting whose key appears in the properties file. The fluent setters
 * return this so calls can be chained. The pattern getters build regular expressions from the
 * context path for request routing. The local-account and DNS-lookup setters also write their
 * value to the properties file.
 */
package com.velvera.ssm.web;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.SSMConsts;
import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class SSMWebConfig {

  public static String DEFAULT_CONFIG_PATH = "config/ssmweb.properties";
  public static int DEFAULT_PORT = 8080;
  public static int DEFAULT_SSL_PORT = 8443;
  public static String DEFAULT_KEYSTORE = "certificate/.keystore";
  public static String DEFAULT_WAR = "WebContent";

  /**
   * Computed once at class load; a "/" is prepended to it both here and in contextPath.
   */
  public static String DEFAULT_CONTEXT_PATH = SSMRebrandingUtil.getWebContext();
  public static String DEFAULT_REST_CONTEXT_PATH = "/api";
  public static String DEFAULT_REST_PATH = "/" + DEFAULT_CONTEXT_PATH + DEFAULT_REST_CONTEXT_PATH;

  public static String DEFAULT_WEBSOCKET_CONTEXT_PATH = "/websocket";
  
  public static String DIAG_IMAGES_PATH = "diagImages";
  
  public static String DEFAULT_KEYSTORE_TYPE = "jks";

  public static final String DNS_LOOKUP_KEY = "directoryService.dnsLookup";

  public static final String LOCAL_USER_KEY = "enableLocalAccount";
  public static final String ENABLE_PROTOCOLS = "enableProtocols";

  private int port = DEFAULT_PORT;
  private int sslPort = DEFAULT_SSL_PORT;
  private String keystore = DEFAULT_KEYSTORE;
  /**
   * Overridden by the file's keystorePassword entry after EncryptorUtil decodes it.
   */
  private String keystorePassword = SSMConsts.KEYSTORE_PASSWD;
  private String contextPath = "/" + DEFAULT_CONTEXT_PATH;
  private String restContextPath = DEFAULT_REST_CONTEXT_PATH;
  private String websocketContextPath = DEFAULT_WEBSOCKET_CONTEXT_PATH;
  private String resourceBase = DEFAULT_WAR;
  /**
   * Null unless the file has enableProtocols; null makes the SSL factory use the default
   * protocols.
   */
  private String includeProtocols;
  
  private boolean isEnableHttp = true;
  private boolean isEnableHttps = true;
  private boolean isEnableWeb = true;
  private boolean isEnableREST = true;
  private boolean isLocalUserEnabled = true;
  private boolean isDnsLookupEnabled = false;
  private boolean isEnableOauth2 = false;

  private String keyStoreType = DEFAULT_KEYSTORE_TYPE;

  /**
   * Null until setSpringConfigs runs; the getter then returns an empty set instead.
   */
  private Set<Class<?>> springConfigs;

  public int getPort() {

    return port;
  }

  public int getSSLPort() {

    return sslPort;
  }

  public String getKeystore() {

    return keystore;
  }

  public boolean isEnableHttp() {

    return isEnableHttp;
  }

  public boolean isEnableHttps() {

    return isEnableHttps;
  }

  public boolean isEnableWeb() {

    return isEnableWeb;
  }

  public boolean isEnableREST() {

    return isEnableREST;
  }

  public boolean isEnableOauth2() {

    return isEnableOauth2;
  }

  public String getResourceBase() {

    return resourceBase;
  }

  public String getContextPath() {

    return contextPath;
  }

  public String getRestContextPath() {

    return restContextPath;
  }

  public String getWsContextPath() {

    return websocketContextPath;
  }

  /**
   * With contextPath "/web" and restContextPath "/api", this gives "/web/api".
   */
  public String getRestPath() {

    return getContextPath() + getRestContextPath();
  }

  public String getWsPath() {

    return getContextPath() + getWsContextPath();
  }

  /**
   * "(/|)" stands for an optional slash, so for "/web" the pattern matches both "/web" and
   * "/web/index.html".
   */
  public String getWebPattern() {
    // Web content
    return getContextPath() + "(/|).*$";
  }

  public String getDebugPattern() {
    // Web debug
    return getContextPath() + "(/|)\\?debug=true.*$";
  }

  /**
   * Matches the context path, an optional slash, then a query starting with "?" and optional
   * digits, such as "/web?5" or "/web/?12-1".
   */
  public String getWicketPattern() {
    // Wicket file
    return getContextPath() + "(/|)\\?\\d*.*$";
  }

  /**
   * "((/.*)|($))" matches the REST path itself or anything after a following slash: "/web/api" and
   * "/web/api/users" match, "/web/apix" does not.
   */
  public String getRestPattern() {
    // REST part of the Web context
    return getRestPath() + "((/.*)|($))";
  }

  public String getWebsocketPattern() {
    // Websocket part of the Web context
    return getWsPath() + "((/.*)|($))";
  }

  /**
   * Same shape as the REST pattern, rooted at "/home" under the context path.
   */
  public String getReactPattern() {
    // Root of new React URL
    return getContextPath() + "/home((/.*)|($))";
  }

  public String getUpdatesitePattern() {
    // Update site content
    return getContextPath() + "/updatesite/.*$";
  }
  
  /**
   * Built from the context path, "/", DIAG_IMAGES_PATH and "/.*$", in the same shape as the
   * update-site pattern.
   */
  public String getSuperDiagsitePattern() {
    
    return StringUtil.apendStrings(getContextPath(), "/", DIAG_IMAGES_PATH, "/.*$");
  }

  public String getAppletPattern() {
    // Applet content
    return getContextPath() + "/applet/.*$";
  }

  /**
   * Reads the same field as getSSLPort.
   */
  public int getSslPort() {

    return sslPort;
  }

  public SSMWebConfig setSslPort(int aSslPort) {

    sslPort = aSslPort;
    return this;
  }

  public SSMWebConfig setKeystore(String aKeystore) {

    keystore = aKeystore;
    return this;
  }

  public String getKeystorePassword() {

    return keystorePassword;
  }

  public SSMWebConfig setKeysotrePassword(String aKeysotrePassword) {

    keystorePassword = aKeysotrePassword;
    return this;
  }

  public SSMWebConfig setPort(int aPort) {

    port = aPort;
    return this;
  }

  public SSMWebConfig setContextPath(String aContextPath) {

    contextPath = aContextPath;
    return this;
  }

  public SSMWebConfig setRestContextPath(String aRestContextPath) {

    restContextPath = aRestContextPath;
    return this;
  }

  public SSMWebConfig setResourceBase(String aResourceBase) {

    resourceBase = aResourceBase;
    return this;
  }

  public SSMWebConfig enableHttp() {

    isEnableHttp = true;

    return this;
  }

  public SSMWebConfig disableHttp() {

    isEnableHttp = false;

    return this;
  }

  public SSMWebConfig enableSSL() {

    isEnableHttps = true;

    return this;
  }

  public SSMWebConfig disableSSL() {

    isEnableHttps = false;

    return this;
  }

  public SSMWebConfig enableWeb() {

    isEnableWeb = true;

    return this;
  }

  public SSMWebConfig disableWeb() {

    isEnableWeb = false;

    return this;
  }

  public SSMWebConfig enableREST() {

    isEnableREST = true;

    return this;
  }

  public SSMWebConfig disableREST() {

    isEnableREST = false;

    return this;
  }

  public SSMWebConfig enableOauth2() {

    isEnableOauth2 = true;

    return this;
  }

  public SSMWebConfig disableOauth2() {

    isEnableOauth2 = false;

    return this;
  }

  /**
   * Each call replaces the previous set, and duplicate classes collapse into one entry.
   */
  public SSMWebConfig setSpringConfigs(Class<?>... aSpringConfigs) {

    springConfigs = new HashSet<>(Arrays.asList(aSpringConfigs));
    return this;
  }

  /**
   * Once set, the field itself is returned, so changes made through the returned set reach this
   * config.
   */
  public Set<Class<?>> getSpringConfigs() {

    if (springConfigs == null) {
      return Collections.emptySet();
    } else {
      return springConfigs;
    }
  }

  public String getIncludeProtocols() {
    return includeProtocols;
  }

  public void setIncludeProtocols(String includeProtocols) {
    this.includeProtocols = includeProtocols;
  }

  /**
   * A missing file leaves every default in place. A non-numeric port or sslPort makes
   * Integer.valueOf throw NumberFormatException out of this method. The plain Boolean.parseBoolean
   * keys read any text other than "true" (in any case) as false. The local-account and DNS-lookup
   * keys go through convertStringToBoolean instead and keep their default on unrecognised text.
   */
  public static SSMWebConfig createDefault() {

    SSMWebConfig config = new SSMWebConfig();

    Properties prop = FileUtil.getProperties(DEFAULT_CONFIG_PATH);
    if (prop == null) {
      return config;
    }

    if (prop.containsKey("port")) {
      config.port = Integer.valueOf(prop.getProperty("port"));
    }

    if (prop.containsKey("sslPort")) {
      config.sslPort = Integer.valueOf(prop.get("sslPort").toString());
    }

    if (prop.containsKey("keystore")) {
      config.keystore = prop.getProperty("keystore", DEFAULT_KEYSTORE);
    }

    if (prop.containsKey("keystorePassword")) {
      // The file stores the password in encoded form, and EncryptorUtil decodes it before use.
      config.keystorePassword = EncryptorUtil.decode(prop.getProperty("keystorePassword"));
    }

    if (prop.containsKey("enableHttp")) {
      config.isEnableHttp = Boolean.parseBoolean(prop.getProperty("enableHttp"));
    }

    if (prop.containsKey("enableHttps")) {
      config.isEnableHttps = Boolean.parseBoolean(prop.getProperty("enableHttps"));
    }

    if (prop.containsKey("enableWeb")) {
      config.isEnableWeb = Boolean.parseBoolean(prop.getProperty("enableWeb"));
    }

    if (prop.containsKey("enableREST")) {
      config.isEnableREST = Boolean.parseBoolean(prop.getProperty("enableREST"));
    }

    if (prop.containsKey("enableOauth2")) {
      config.isEnableOauth2 = Boolean.parseBoolean(prop.getProperty("enableOauth2"));
    }

    if (prop.containsKey("webcontentPath")) {
      config.resourceBase = prop.getProperty("webcontentPath");
    }

    // The file value is used exactly as written, with no "/" added as in the default, and every
    // pattern getter builds on it.
    if (prop.containsKey("contextPath")) {
      config.contextPath = prop.getProperty("contextPath");
    }

    if (prop.containsKey("restContextPath")) {
      config.restContextPath = prop.getProperty("restContextPath");
    }

    // Only loaded here; ConnectionProtocolHandler may later rewrite this key with the defaults
    // merged in.
    if (prop.containsKey(ENABLE_PROTOCOLS)) {
      config.includeProtocols = prop.getProperty(ENABLE_PROTOCOLS);
    }

    if (prop.containsKey("keyStoreType")) {
      config.keyStoreType = prop.getProperty("keyStoreType");
    }

    if (prop.containsKey(LOCAL_USER_KEY)) {
      config.isLocalUserEnabled = convertStringToBoolean(prop.getProperty(LOCAL_USER_KEY), true);
    }

    if (prop.containsKey(DNS_LOOKUP_KEY)) {
      config.isDnsLookupEnabled = convertStringToBoolean(prop.getProperty(DNS_LOOKUP_KEY), false);
    }

    return config;
  }

  public String getKeyStoreType() {
    return keyStoreType;
  }

  public  void setKeyStoreType(String keyStoreType) {
    this.keyStoreType = keyStoreType;
  }

  public boolean isLocalUserEnabled() {
    return isLocalUserEnabled;
  }

  /**
   * The file is written before the field is set, so if savePropertyValue throws, the in-memory
   * value stays unchanged.
   */
  public void setLocalUserEnabled(boolean isLocalUserEnabled) {

    saveValueToFile(LOCAL_USER_KEY, String.valueOf(isLocalUserEnabled));

    this.isLocalUserEnabled = isLocalUserEnabled;
  }

  public boolean isDnsLookupEnabled() {
    return isDnsLookupEnabled;
  }

  public void setDnsLookupEnabled(boolean isDnsLookupEnabled) {

    saveValueToFile(DNS_LOOKUP_KEY, String.valueOf(isDnsLookupEnabled));

    this.isDnsLookupEnabled = isDnsLookupEnabled;
  }

  /**
   * Rereads the file so other keys are kept; a missing file starts from empty properties.
   */
  private void saveValueToFile(String key, String value) {

    Properties prop = FileUtil.getProperties(DEFAULT_CONFIG_PATH);
    if (prop == null) {
      prop = new Properties();
    }

    prop.put(key, value);

    FileUtil.savePropertyValue(DEFAULT_CONFIG_PATH, prop);
  }

  /**
   * Only "true" or "false" in any case is parsed; "yes" or "" returns defaultValue.
   */
  private static boolean convertStringToBoolean(String string, boolean defaultValue) {

    if (string.equalsIgnoreCase("true") || string.equalsIgnoreCase("false")) {
      return Boolean.parseBoolean(string);
    } else {
      return defaultValue;
    }
  }
}
