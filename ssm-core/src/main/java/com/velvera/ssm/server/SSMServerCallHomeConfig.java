/*
 * Wires a callhome event handler into the monitor-item context and feeds it through three
 * in-process Camel vm routes. The handler bean is built from the HTTP client provider, the web
 * info manager and the license dao, and it is registered as a state-change completion listener.
 * The route builder binds each route to a method of that same handler bean. Each route first
 * passes the injected running-check predicate and then a filter on the message body. callhomeUrls
 * publishes the three endpoint URIs through ICamelUriProvider.
 */
package com.velvera.ssm.server;

import com.velvera.ssm.dao.license.ILicenseDao;
import com.velvera.ssm.server.discovery.SSMWebInfoManager;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.monitor.IStateTransitionListener;
import com.velvera.ssm.server.notification.BasicHttpClientProvider;
import com.velvera.ssm.server.notification.CallHomeEventHandler;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.inject.Inject;

import org.apache.camel.Predicate;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.model.dataformat.JsonLibrary;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

/**
 * Spring configuration class as well as Apache Camel routing definition class of SSM Server callhome feature.
 */
@Configuration
@PropertySource(value = "classpath:ssmserver.properties", ignoreResourceNotFound = true)
public class SSMServerCallHomeConfig {

        /**
         * With failIfNoConsumers=true, a send to one of these endpoints fails when no route is
         * consuming it, instead of the message waiting unread.
         */
        private static final String SSM_WEB_INFO_URI = "vm:setSSMWebInfo?failIfNoConsumers=true";
        private static final String RESET_CACHE_URI = "vm:resetCache?failIfNoConsumers=true";
        private static final String RESET_CACHE_ALL_URI = "vm:resetAll?failIfNoConsumers=true";

        static final String ROUTE_ID_SET_SSMWEB_INFO = "setSSMWebInfo";
        static final String ROUTE_ID_RESET_CACHE = "resetCache";
        static final String ROUTE_ID_RESET_ALL = "resetAll";


        @Autowired
        @Inject
        private IMonitorItemContext monitorItemContext;

        /**
         * Injected by the name checkDefaultCamelShutdown and used as the first filter on all three
         * routes.
         */
        @Inject @Resource(name = "checkDefaultCamelShutdown")
        private Predicate defaultCamelIsRunning;

        @Autowired
        public BasicHttpClientProvider basicHttpClientProvider;

        @Bean("callhomeEventHandler")
        public IStateTransitionListener callhomeEventHandler(BasicHttpClientProvider basicHttpClientProvider,
                                                                    SSMWebInfoManager ssmWebInfoManager,
                                                                    @Qualifier("licenseDao") ILicenseDao licenseDao) {
                // The handler is registered when Spring creates this bean, so it receives state
                // changes from then on; this needs the monitorItemContext field already injected.
                final IStateTransitionListener listener = new CallHomeEventHandler(basicHttpClientProvider, ssmWebInfoManager, licenseDao);
                monitorItemContext.addStateChangeCompletionListener(listener);
                return listener;
        }


        @Bean
        public RouteBuilder callhomeCamelRoute(@Qualifier("callhomeEventHandler") final IStateTransitionListener callhomeEventHandler) {
                return new RouteBuilder() {
                        @Override
                        public void configure() throws Exception {
                                // A message must contain the text "ssl_url" to pass. Its JSON body
                                // is then parsed with Gson into a Map and passed to
                                // updateSSMWebInfo. For example, {"ssl_url":"..."} passes, while a
                                // body without that key is dropped.
                                from(SSM_WEB_INFO_URI).id(ROUTE_ID_SET_SSMWEB_INFO)
                                        .filter(defaultCamelIsRunning)
                                        .filter(body().contains("ssl_url"))
                                        .unmarshal().json(JsonLibrary.Gson, Map.class)
                                        .bean(callhomeEventHandler, "updateSSMWebInfo");

                                // The second filter evaluates the body read as a List before the
                                // message reaches resetCache.
                                from(RESET_CACHE_URI).id(ROUTE_ID_RESET_CACHE)
                                        .filter(defaultCamelIsRunning)
                                        .filter(bodyAs(List.class))
                                        .bean(callhomeEventHandler, "resetCache");

                                // Only a body containing the text "resetAll" reaches
                                // resetCacheAll.
                                from(RESET_CACHE_ALL_URI).id(ROUTE_ID_RESET_ALL)
                                        .filter(defaultCamelIsRunning)
                                        .filter(body().contains(ROUTE_ID_RESET_ALL))
                                        .bean(callhomeEventHandler, "resetCacheAll");
                        }
                };
        }

        @Bean
        public ICamelUriProvider callhomeUrls() {
                // Returns the same three URI constants the routes consume, so the published list
                // and the routes stay in step.
                return new ICamelUriProvider() {
                        @Override
                        public String[] getUrls() {
                                return new String[] { SSM_WEB_INFO_URI, RESET_CACHE_URI, RESET_CACHE_ALL_URI };
                        }
                };
        }


}
