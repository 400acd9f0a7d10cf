/*
 * Builds and runs the server's Apache Camel context: once Spring has created every singleton, the
 * RouteBuilder beans are added to one DefaultCamelContext, which is then started. The default
 * route listens on a Netty TCP endpoint whose host and port come from the environment. It passes
 * each exchange through a stop-flag filter and multicasts it to the URLs of the ICamelUriProvider
 * beans. On shutdown the flag is raised first, then the context is stopped.
 */
package com.velvera.ssm.server;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.tool.CamelContextUtil;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.util.Collection;
import java.util.Map;

import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.apache.camel.CamelContext;
import org.apache.camel.Predicate;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.component.netty.NettyComponent;
import org.apache.camel.component.netty.NettyConfiguration;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.model.MulticastDefinition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;

@Configuration
@PropertySource(value = "classpath:ssmserver.properties", ignoreResourceNotFound = true)
public class SSMServerCamelConfig implements SmartInitializingSingleton {
    
    public static final String DEFAULT_TCP_ID = "defaultTCP";
    
    private static Logger logger = LoggerFactory.getLogger(SSMServerCamelConfig.class);
    
    @Autowired
    @Inject
    private Environment env;

    private CamelContext camelContext;
    
    @Autowired
    @Inject
    private ApplicationContext springContext;
    
    /**
     * Volatile because stop() writes it on the shutdown thread while the filter predicate reads it
     * on route threads for each exchange.
     */
    private volatile boolean isStop = false;

    /**
     * Runs once every singleton exists: a RouteBuilder bean whose dependencies were still in creation
     * when this configuration was made (callhomeCamelRoute) is then among getBeansOfType's beans.
     */
    @Override
    public void afterSingletonsInstantiated() {
        initContext();
    }

    private void initContext() {
        Collection<RouteBuilder> routerButilers = springContext.getBeansOfType(RouteBuilder.class).values();
        // With no RouteBuilder beans, nothing is created or started and camelContext stays null.
        if (!routerButilers.isEmpty()) {
            // Called through the @Configuration proxy, so this returns the Spring-managed
            // camelContext bean rather than a second instance.
            camelContext = camelContext();   
            try {
                for (RouteBuilder router : routerButilers) {
                    camelContext.addRoutes(router);
                }
                camelContext.start();
                logger.info("Apache Camel:{}\n", camelContext.getEndpoints());
            } catch (Throwable ex) {
                logger.error("", ex);
            }
        }
    }

    @PreDestroy
    private void stop() {
        try {
            // Raised before stopping so that exchanges still arriving while the routes shut down
            // are rejected by the checkDefaultCamelShutdown filter.
            isStop = true;
            camelContext.stop();
        } catch (Exception ex) {
            logger.warn("", ex);
        }
    }

    @Bean
    public CamelContext camelContext() {
        DefaultCamelContext context = new DefaultCamelContext(CamelContextUtil.createObjectEncodeDecodeRegistry());
        context.setName("defaultCamel");
        // JMX is off, and breadcrumb ids are kept so that related exchanges can be traced in the
        // logs.
        context.disableJMX();
        context.setUseBreadcrumb(true);
        return context;
    }
   
    @Bean(name = "checkDefaultCamelShutdown")
    public Predicate defaultCamelIsRunning() {
        // Evaluated for each exchange; once stop() has set isStop it returns false, so the filter
        // drops and logs the exchange.
        return exchange -> {
            if (isStop) {
                logger.info("camel is stopped. Reject exchange: {}", exchange);
                return false;
            }
            return true;
        };
    }

    @Bean
    public RouteBuilder defaultRouteBuilder() {
        // Defaults are port 8556 and the loopback address literal from NetUtils when the
        // properties are not set.
        String port = env.getProperty("netty.port", "8556");
        String ip = env.getProperty("netty.ip", NetUtils.getLoopbackAddressNoScopeLiteral().get());
        // The port is test-bound while this bean is created, so a busy port fails startup before
        // any route exists.
        checkPort(port);
        return new RouteBuilder() {

            @Override
            public void configure() throws Exception {
                int poolSize = PlatformUtil.getWorkerNum();
                NettyConfiguration nettyConfig = new NettyConfiguration();
                nettyConfig.setWorkerCount(poolSize);
                NettyComponent netty = new NettyComponent();
                netty.setConfiguration(nettyConfig);
                netty.setMaximumPoolSize(poolSize);                
                getContext().addComponent("netty", netty);

                // #decoders and #encoders are looked up by name in the registry handed to
                // DefaultCamelContext in camelContext().
                String url = "netty:tcp://" + ip + ":" + port + "?decoders=#decoders&encoders=#encoders";
                MulticastDefinition multicast = from(url)
                    .id(DEFAULT_TCP_ID)
                    .filter(defaultCamelIsRunning()).multicast();
                // Read when Camel calls configure(), which happens inside addRoutes during
                // afterSingletonsInstantiated, so the provider singletons already exist.
                Map<String, ICamelUriProvider> map = springContext.getBeansOfType(ICamelUriProvider.class);
                // Each provider's URLs become multicast destinations; with no providers the
                // multicast has no destinations.
                map.values().forEach(p -> multicast.to(p.getUrls()));
            }
        };
    }

    private void checkPort(String aPort) {
        // A non-numeric value throws NumberFormatException, and a port already in use throws
        // UncheckedIOException, which fails creation of defaultRouteBuilder.
        int port = Integer.parseInt(aPort);
        try {
            ServerSocket socket = new ServerSocket(port);
            socket.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
