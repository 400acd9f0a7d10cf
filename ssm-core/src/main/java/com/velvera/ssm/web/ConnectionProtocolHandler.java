/*
 * On the first context refresh, puts default TLS protocols in front of the custom protocol list in
 * SSMWebConfig. It then saves the merged list to the web properties file and reloads the shared
 * SSMSslContextFactory. The isStarted flag is set only after appendProtocol returns, so a failed
 * attempt is retried on the next refresh event. Exceptions are logged and never propagate to the
 * event publisher.
 */
package com.velvera.ssm.web;

import com.velvera.ssm.common.io.FileUtil;

import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;

public class ConnectionProtocolHandler {

  private Logger logger = LoggerFactory.getLogger(ConnectionProtocolHandler.class);
  
  @Autowired
  private SSMWebConfig webConfig;

  private boolean isStarted = false;
  
  @EventListener
  public void handleContextRefreshEvent(ContextRefreshedEvent refreshedEvent) {

    logger.debug("Receive ContextRefreshedEvent, isStarted: [{}]", isStarted);
    
    try {
      if (!isStarted) {        
        appendProtocol();
        
        isStarted = true;
      }
    } catch (Exception ex) {
      logger.error("", ex);
    }
  }
  
  private void appendProtocol() throws Exception {
    
    String customEnableProtocol = webConfig.getIncludeProtocols();
    
    // With no custom list there is nothing to merge, and the SSL factory falls back to the
    // defaults by itself.
    if (!StringUtils.isNotEmpty(customEnableProtocol)) {
      
      return;
    }
    
    StringBuilder newEnableProtocol = new StringBuilder();
    
    // Defaults are prepended in order until the first one found as a substring of the custom text.
    // With defaults {A, B} and custom "B", A is missing and appended, B stops the loop, and the
    // result is "A,B".
    for (String defaulProtocol : WebConfigConstants.DEFAULT_ENABLE_PROTOCOL) {

      if (customEnableProtocol.contains(defaulProtocol)) {
        
        break;
      }
      
      newEnableProtocol.append(defaulProtocol).append(",");
    }
    
    // An empty builder means the first default already appears in the custom list, so the config,
    // the file and the SSL context stay unchanged.
    if (StringUtils.isNotEmpty(newEnableProtocol.toString())) {
      
      newEnableProtocol.append(customEnableProtocol);
      
      webConfig.setIncludeProtocols(newEnableProtocol.toString());
      
      saveValueToFile("enableProtocols", newEnableProtocol.toString());
      
      // The reload reads getIncludeProtocols from the config given to SSMSslContextFactory.create,
      // so the new value is set before this call.
      SSMSslContextFactory.get().reloadIncludeProtocol();
    }
  }
  
  /**
   * Rereads the whole properties file, replaces one key and writes every property back, so the
   * other keys survive.
   */
  private void saveValueToFile(String key, String value) {
    
    Properties prop = FileUtil.getProperties(SSMWebConfig.DEFAULT_CONFIG_PATH);

    prop.put(key, value);

    FileUtil.savePropertyValue(SSMWebConfig.DEFAULT_CONFIG_PATH, prop);
  }
}
