/*
 * Root Spring configuration of the server: it pulls in the XML datasource, DAO, model, server and
 * JPA definitions, the Camel configuration and the call-home configuration, and reads
 * ssmserver.properties when it is present. The beans defined here depend on each other through
 * method parameters. The HTTP client builder takes the provider bean, the basic HTTP client
 * provider takes the auth provider, and the auth provider takes the bean named ssmServer.
 */
package com.velvera.ssm.server;

import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.common.eventbus.impl.EventBusImpl;
import com.velvera.ssm.common.net.config.AddressConfigFileWatcher;
import com.velvera.ssm.common.net.config.ServerAddressUtil;
import com.velvera.ssm.httpclient.SSMHttpClientBuilder;
import com.velvera.ssm.httpclient.SSMHttpClientProvider;
import com.velvera.ssm.repository.RepositoryManager;
import com.velvera.ssm.repository.RepositoryManagerImpl;
import com.velvera.ssm.server.discovery.SSMWebInfoManager;
import com.velvera.ssm.server.macro.MacroHandler;
import com.velvera.ssm.server.notification.AuthProvider;
import com.velvera.ssm.server.notification.BasicHttpClientProvider;
import com.velvera.ssm.server.notification.CallHomeEventAuthProvider;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.ImportResource;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;

@Configuration
@ImportResource({"classpath:datasource.xml", "classpath:ssm_dao.xml", "classpath:ssm_model.xml",
    "classpath:ssmserver_config.xml", "classpath:ssm_jpa.xml"})
@Import({SSMServerCamelConfig.class, SSMServerCallHomeConfig.class})
@PropertySource(value = "classpath:ssmserver.properties", ignoreResourceNotFound = true)
public class SSMServerSpringConfig {

    private static Logger logger = LoggerFactory.getLogger(SSMServerSpringConfig.class);

    @Autowired
    @Inject
    private Environment env;
    
    private static final String ADDRESS_CONFIG_WATCHER_INTERVAL_KEY = "interval.addressConfigWatcher";
    
    @Bean
    public SSMWebInfoManager webInfoManager() {
        // ssm.mode falls back to local when the property is absent.
        String ssmMode = env.getProperty("ssm.mode", "local");
        return new SSMWebInfoManager(ssmMode);
    }

    @Bean
    public AddressConfigFileWatcher addressConfigFileWatcher() {
        // initAddressOnEmpty runs before the config path is read, so the watcher is set up only
        // after it returns.
        ServerAddressUtil.initAddressOnEmpty();
        String configPath = ServerAddressUtil.getConfigPath();
        // Defaults to 60000 ms, one minute, when interval.addressConfigWatcher is not set.
        int interval =
                env.getProperty(ADDRESS_CONFIG_WATCHER_INTERVAL_KEY, Integer.class, 60000);
        logger.info("Start address.properties watcher with interval: {}", interval);
        return AddressConfigFileWatcher.configureAndWatch(configPath, interval);
    }
    
    @Bean
    public RepositoryManager repositoryManager() {
        RepositoryManager repoManager = RepositoryManagerImpl.get();
        // The same manager is also handed to MacroHandler through a static setter, so
        // MacroHandler's static code and the bean share one manager.
        MacroHandler.setRepoManager(repoManager);
        return repoManager;
    }
    
    @Bean(name="eventBus")
    public EventBus setupEventBus() {
        return new EventBusImpl();
    }
    
    @Bean
    public SSMHttpClientProvider setupHttpProvider() {
        return new SSMHttpClientProvider();
    }
    
    @Bean
    public SSMHttpClientBuilder setupHttpClientBuilder(SSMHttpClientProvider provider) {
        // Spring passes in the SSMHttpClientProvider bean created by setupHttpProvider().
        return new SSMHttpClientBuilder(provider);
    }

    @Bean
    public AuthProvider authProvider(@Qualifier("ssmServer") SSMServer ssmserver) {
        // The supplier reads the instance name each time it is invoked, not when this bean is
        // created, so the ssmServer bean's init instance only has to be set by the time the name
        // is needed.
        return new CallHomeEventAuthProvider(() -> {
            return ssmserver.getInitInstance().getInstanceName();
        });
    }
    
    @Bean
    public BasicHttpClientProvider basicHttpClientProvider(AuthProvider authProvider) {
        return new BasicHttpClientProvider(authProvider);
    }
}
