/*
 * Wires the Camel integration layer and announces this server to others. The camelContext and
 * producerTemplate beans create one shared context and a template on it. Post-construct hooks
 * start the context, send the HTTPS URL and version as JSON to every URI the server info manager
 * lists, and, outside local mode, register HTTP and HTTPS services over multicast DNS on a
 * background thread. Inner calls to the @Bean methods go through Spring's configuration proxy and
 * return the container's singletons. The camelContext and jmDNS fields set by the bean methods are
 * what the pre-destroy hooks stop and close.
 */
package com.velvera.ssm.web.config;

import com.google.gson.Gson;
import com.velvera.ssm.common.SSMConsts;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.common.net.config.ServerAddressUtil;
import com.velvera.ssm.tool.CamelContextUtil;
import com.velvera.ssm.web.SSMWebConfig;
import com.velvera.ssm.web.config.serverinfo.SSMServerInfoManager;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import org.apache.camel.CamelContext;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.impl.DefaultCamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;

/**
 * The configuration of the integration framework.
 */
@Configuration
@PropertySource(value = { "classpath:ssmweb.properties", "file:version.properties" }, ignoreResourceNotFound = true)
public class SSMWebCamelConfig {
    private static Logger logger = LoggerFactory.getLogger(SSMWebCamelConfig.class);

    // Resolves properties from the environment and from the two property sources declared above; a
    // missing property file is skipped rather than failing startup.
    @Autowired
    @Inject
    private Environment env;

    @Autowired
    @Inject
    private SSMWebConfig webConfig;

    private Gson gson = new Gson();

    @Bean
    public CamelContext camelContext() {
        // The field is assigned here so stopCamel can reach the same instance without calling the
        // bean method.
        camelContext =  new DefaultCamelContext(CamelContextUtil.createObjectEncodeDecodeRegistry());
        camelContext.disableJMX();
        // Each exchange carries a breadcrumb id that follows it across routes for tracing in logs.
        camelContext.setUseBreadcrumb(true);
        return camelContext;
    }
    private CamelContext camelContext;
    private JmDNS jmDNS;

    @Bean
    public ProducerTemplate producerTemplate() {
        return camelContext().createProducerTemplate();
    }

    @Bean
    public SSMServerInfoManager serverInfoManager() {
        // Falls back to "local" when the mode property is unset; the manager's isLocal then
        // decides the advertised address and whether mDNS runs.
        String ssmMode = env.getProperty(SSMConsts.ENV_KEY_SSM_MODE, "local");
        return new SSMServerInfoManager(ssmMode);
    }

    @PostConstruct
    private void initContext() {
        try {
            // A start failure is only logged, so application startup carries on with a context
            // that is not running.
            camelContext().start();
            logger.debug("Start Apache Camel....");
        }
        catch(Exception e) {
            logger.error("Start Camel fail:", e);
        }
    }

    @PreDestroy
    private void stopCamel() {
        try {
            camelContext.stop();
        }
        catch (Exception e) {
            logger.error("Stop Camel faile:", e);
        }
    }

    @PostConstruct
    private void publishPort() {
        SSMServerInfoManager serverInfoManager = serverInfoManager();

        // Local mode announces the loopback literal; any other mode uses the server address as
        // escaped by getServerAddress.
        String selfIp = serverInfoManager.isLocal() ?
                        NetUtils.getLoopbackAddressNoScopeLiteral().get() : getServerAddress();
        String sslPort = env.getProperty("sslPort", "8443");
        String contextPath = env.getProperty("contextPath", webConfig.getContextPath());

        String webUrl = "https://" + selfIp + ":" + sslPort + contextPath;

        serverInfoManager.listInfos().forEach(info -> {
            try {
                Map<String, String> map = new HashMap<String, String>();
                String version = env.getProperty("version", "");
                map.put("ssl_url", webUrl);
                map.put("version", version);
                String data = gson.toJson(map);
                // requestBody is a request-reply send that waits for the endpoint. A failure for
                // one target is logged at trace level and the loop moves on to the next.
                producerTemplate().requestBody(info.getUri(), data);
            } catch (Exception ex) {
                logger.trace("", ex);
            }
        });
    }

    @Bean
    public JmDNS jmDNS() {
        // Returning null leaves no JmDNS in local mode; registerJmDNS checks for that, and
        // unregisterJmDns checks the field.
        if (serverInfoManager().isLocal()) {
            return null;
        }

        try {
            long start = System.currentTimeMillis();
            logger.info("Create JmDNS...");

            // An IOException while resolving or creating leaves the field null and returns null,
            // so no services are advertised.
            InetAddress addr = InetAddress.getByName(ServerAddressUtil.fetchAddress());
            jmDNS = JmDNS.create(addr, SSMConsts.WEB_APP_NAME);
            logger.debug("Create JmDNS...{}ms", System.currentTimeMillis() - start);
            return jmDNS;
        } catch (IOException ex) {
            logger.error("", ex);
        }

        return null;
    }

    @PostConstruct
    private void registerJmDNS() {
        JmDNS jmdns = jmDNS();
        if (jmdns == null) {
            return;
        }

        // Registration runs on a separate thread named JmDns, so this hook returns without waiting
        // for multicast DNS.
        Thread t = new Thread(() -> {
            long start = System.currentTimeMillis();
            logger.info("Register multicast DNS...");
            // The advertised version comes from version.properties under the SSM home, not from
            // the Environment that publishPort reads.
            Properties p = FileUtil.getProperties(SsmHomeUtil.getPath("version.properties"));
            String version = p.getProperty("version");
            try {
                if (webConfig.isEnableHttp()) {
                    Map<String, Object> map = new LinkedHashMap<>();
                    map.put("Application Name", SSMConsts.WEB_APP_NAME);
                    map.put("version", version);
                    map.put("port", String.valueOf(webConfig.getPort()));
                    map.put("url", "http://" + getServerAddress() + ":" + webConfig.getPort() + webConfig.getContextPath());

                    // The two arguments after the port are weight and priority, both 1, and the
                    // map becomes the service's text record.
                    ServiceInfo serviceInfo = ServiceInfo.create(
                  		  SSMConsts.JMDNS_SERVICE_TYPE_NAME,
                  		  ServerAddressUtil.fetchAddress(),
                  		  webConfig.getPort(),
                  		  1,
                  		  1,
                  		  map);
                    jmdns.registerService(serviceInfo);
                }

                if (webConfig.isEnableHttps()) {
                    Map<String, Object> map = new LinkedHashMap<>();
                    map.put("Application Name", SSMConsts.WEB_APP_NAME);
                    map.put("version", version);
                    map.put("ssl_port", String.valueOf(webConfig.getSSLPort()));
                    map.put("ssl_url", "https://" + getServerAddress() + ":" + webConfig.getSSLPort() + webConfig.getContextPath());

                    ServiceInfo serviceInfo = ServiceInfo.create(
                  		  SSMConsts.JMDNS_SERVICE_TYPE_NAME,
                  		  ServerAddressUtil.fetchAddress()+"-ssl",
                  		  webConfig.getSSLPort(),
                  		  1,
                  		  1,
                  		  map);
                    jmdns.registerService(serviceInfo);
                }

            } catch (Throwable ex) {
                logger.error("", ex);
            }

            logger.debug("Register multicast DNS... {}ms", System.currentTimeMillis() - start);
        }, "JmDns");
        t.start();
    }

    @PreDestroy
    private void unregisterJmDns() {
        // The field is null in local mode or after a failed create; all services are withdrawn
        // before the instance is closed.
        if (jmDNS != null) {
            logger.info("Clear the JmDNS services...");
            jmDNS.unregisterAllServices();
            try {
            	jmDNS.close();
            }catch(Exception ex) {
            	logger.error("", ex);
            }
        }
    }

    private String getServerAddress() {
        return NetUtils.escapeIpv6Address(ServerAddressUtil.fetchAddress());
    }
}
