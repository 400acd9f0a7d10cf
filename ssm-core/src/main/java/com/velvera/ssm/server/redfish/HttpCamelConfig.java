/*
 * Spring configuration that, once its fields are injected, adds a REST configuration to the shared
 * Camel context, starts that context and records the REST port in RedfishContext, so other code
 * can build event URLs from it. On shutdown it stops the context. The port comes from the
 * http.port property, read from ssmserver.properties when that file exists, and otherwise falls
 * back to the default in Consts. Both the start and the stop steps log failures instead of
 * rethrowing them.
 */
package com.velvera.ssm.server.redfish;

import com.velvera.ssm.common.PlatformUtil;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.annotation.Resource;
import javax.inject.Inject;

import org.apache.camel.CamelContext;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.component.netty.http.NettyHttpComponent;
import org.apache.camel.model.rest.RestBindingMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;

@Configuration
@PropertySource(value = "classpath:ssmserver.properties", ignoreResourceNotFound = true)
public class HttpCamelConfig {
    private static Logger logger = LoggerFactory.getLogger(HttpCamelConfig.class);

    @Autowired
    @Inject
    private Environment env;

    @Autowired
    @Resource(name = Consts.CAMEL_CONTEXT_BEAN_NAME)
    private CamelContext camelContext;

    @Autowired
    private RedfishContext redfishContext;

    public HttpCamelConfig() {
        logger.info("Init HttpCamelConfig");
    }

    @PostConstruct
    private void initContext() {
        logger.info("Init HttpCamelConfig context: {}", camelContext);

        try {
            camelContext.addRoutes(new RouteBuilder() {
                @Override
                public void configure() throws Exception {
                    // Caps the netty-http component's pool at the platform worker count; this runs
                    // inside configure, which Camel calls when the route builder is added.
                    int poolSize = PlatformUtil.getWorkerNum();
                    NettyHttpComponent nettyComponent = camelContext.getComponent("netty-http", NettyHttpComponent.class);
                    nettyComponent.setMaximumPoolSize(poolSize);
                    
                    // The http.port property overrides the Consts default; auto binding lets Camel
                    // choose the binding per request.
                    restConfiguration().component("netty-http").port(env.getProperty("http.port", Consts.DEFAULT_PORT))
                            .bindingMode(RestBindingMode.auto);
                }
            });

            // Routes are added before start, and the port is read only after start, so
            // RedfishContext gets the port that was configured.
            camelContext.start();
            redfishContext.setRestPort(camelContext.getRestConfiguration().getPort());
            logger.info("Apache Http Camel: {}, restPort: {}\n", camelContext.getEndpoints(), redfishContext.getPort());
        } catch (Throwable ex) {
            // Failures are logged and swallowed, so startup continues without the REST endpoint;
            // if this happens before setRestPort, RedfishContext keeps port 0.
            logger.error("", ex);
        }
    }

    @PreDestroy
    private void stop() {
        try {
            camelContext.stop();
        } catch (Exception ex) {
            logger.warn("", ex);
        }
    }

}
