package com.velvera.ssm.web.config;

import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.repository.ICredentialRepository;
import com.velvera.ssm.repository.fwmgt.FwCompliancePlanViewPoRepository;
import com.velvera.ssm.server.web.rest.mappers.JsonMapper;
import com.velvera.ssm.usecase.fwmgt.getcompliance.GetHostCompliancesByPlanInteractor;
import com.velvera.ssm.usecase.reminder.createreminder.CreateReminderInteractor;
import com.velvera.ssm.usecase.sessionmanagement.Authenticator;
import com.velvera.ssm.web.websocket.fwcompliance.UpdateFwComplianceEventHandler;
import com.velvera.ssm.web.websocket.fwcompliance.UpdateFwComplianceReminderEventHandler;
import com.velvera.ssm.web.websocket.reminder.RemindersEventHandler;
import com.velvera.ssm.web.websocket.reminder.TokenAuthenticationWebSocketInterceptor;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.messaging.converter.ByteArrayMessageConverter;
import org.springframework.messaging.converter.DefaultContentTypeResolver;
import org.springframework.messaging.converter.MappingJackson2MessageConverter;
import org.springframework.messaging.converter.MessageConverter;
import org.springframework.messaging.converter.StringMessageConverter;
import org.springframework.messaging.handler.invocation.HandlerMethodArgumentResolver;
import org.springframework.messaging.handler.invocation.HandlerMethodReturnValueHandler;
import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.messaging.simp.config.ChannelRegistration;
import org.springframework.messaging.simp.config.MessageBrokerRegistry;
import org.springframework.messaging.support.ChannelInterceptor;
import org.springframework.util.MimeTypeUtils;
import org.springframework.web.socket.config.annotation.EnableWebSocketMessageBroker;
import org.springframework.web.socket.config.annotation.StompEndpointRegistry;
import org.springframework.web.socket.config.annotation.WebSocketMessageBrokerConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketTransportRegistration;

/**
 * The Class WebSocketConfig. Defines WebSockets settings, ordered close to the highest precedence.
 * 
 */
@ComponentScan(value = "com.velvera.ssm.web.websocket")
@EnableWebSocketMessageBroker
@Order(Ordered.HIGHEST_PRECEDENCE + 99)
public class WebSocketConfig implements WebSocketMessageBrokerConfigurer
{
    /**
     * The authenticator is used only by the token interceptor on the client inbound channel.
     */
    @Autowired
    private Authenticator authenticator;
    
    /**
     * The three event handler beans below subscribe themselves to this bus when they are created.
     */
    @Autowired
    private EventBus eventBus;
    
    /**
     * Configure message broker.
     *
     * @param config the message broker
     */
    @Override
    public void configureMessageBroker(MessageBrokerRegistry config)
    {
        /* simple in-memory broker for destinations prefixed with /topic */
        config.enableSimpleBroker("/topic");
        
        /* slash websocket for incoming app destination prefix */
        config.setApplicationDestinationPrefixes("/websocket");
    }
    
    /**
     * Register stomp endpoints.
     *
     * @param registry the stomp endpoint registry
     */
    @Override
    public void registerStompEndpoints(StompEndpointRegistry registry)
    {
        /* registering endpoint for websocket server */
        registry.addEndpoint("/endpoint").setAllowedOriginPatterns("*").withSockJS();
    }
    
    /**
     * Configure web socket transport.
     *
     * @param registry the websocket transport registration
     */
    @Override
    public void configureWebSocketTransport(WebSocketTransportRegistration registry)
    {
        /* nothing to configure */
    }

    /**
     * Token authentication interceptor for WebSocket client messages.
     * 
     * @return the channel interceptor
     */
    @Bean
    public ChannelInterceptor tokenAuthenticationWebSocketInterceptor()
    {
        // Registered on the client inbound channel, so every message from a client passes through
        // this interceptor before reaching the broker or the /websocket handlers.
        return new TokenAuthenticationWebSocketInterceptor(authenticator);
    }
    
    /**
     * Configure client inbound channel.
     *
     * @param registration the channel registration
     */
    @Override
    public void configureClientInboundChannel(ChannelRegistration registration)
    {
        /*
         * Register ChannelInterceptor which validates Authentication details
         */
        registration.interceptors(tokenAuthenticationWebSocketInterceptor());
    }
    
    /**
     * Configure client outbound channel.
     *
     * @param registration the channel registration
     */
    @Override
    public void configureClientOutboundChannel(ChannelRegistration registration)
    {
        /* nothing to configure */
    }
    
    /**
     * Adds the argument resolvers.
     *
     * @param argumentResolvers the argument resolvers
     */
    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> argumentResolvers)
    {
        /* nothing to configure */
    }
    
    /**
     * Adds the return value handlers.
     *
     * @param returnValueHandlers the return value handlers
     */
    @Override
    public void addReturnValueHandlers(List<HandlerMethodReturnValueHandler> returnValueHandlers)
    {
        /* nothing to configure */
    }
    
    /**
     * Reminders event handler, registered on the event bus.
     * 
     * @return RemindersEventHandler
     */
    @Bean
    public RemindersEventHandler remindersEventHandler(SimpMessagingTemplate simpMessagingTemplate,
            ICredentialRepository credentialRepository)
    {
        // The handler gets the messaging template so it can push to /topic destinations of the
        // simple broker.
        RemindersEventHandler remindersEventHandler = new RemindersEventHandler(simpMessagingTemplate,
                credentialRepository);
        // Registration happens inside the factory method, so every run of this method adds one
        // more subscriber. Obtain the handler by injection rather than by calling the method
        // directly.
        this.eventBus.register(remindersEventHandler);
        return remindersEventHandler;
    }
    
    /**
     * Compliance update event handler, registered on the event bus.
     * 
     * @return UpdateFwComplianceEventHandler
     */
    @Bean
    public UpdateFwComplianceEventHandler updateFwComplianceEventHandler(SimpMessagingTemplate simpMessagingTemplate,
            FwCompliancePlanViewPoRepository fwCompliancePlanViewPoRepository,
            GetHostCompliancesByPlanInteractor interactor)
    {
        // Needs the compliance plan repository and interactor in the context. A missing bean of
        // either type fails startup.
        UpdateFwComplianceEventHandler updateFwComplianceEventHandler = new UpdateFwComplianceEventHandler(
                simpMessagingTemplate,
                fwCompliancePlanViewPoRepository,
                interactor);
        // Same rule as above: one registration per run of this method.
        this.eventBus.register(updateFwComplianceEventHandler);
        return updateFwComplianceEventHandler;
    }

    /**
     * Compliance reminder event handler, registered on the event bus.
     * 
     * @return UpdateFwComplianceReminderEventHandler
     */
    @Bean
    public UpdateFwComplianceReminderEventHandler updateFwComplianceReminderEventHandler(CreateReminderInteractor interactor)
    {
        UpdateFwComplianceReminderEventHandler updateFwComplianceReminderEventHandler = new UpdateFwComplianceReminderEventHandler(
                interactor);
        // Same rule as above: one registration per run of this method.
        this.eventBus.register(updateFwComplianceReminderEventHandler);
        return updateFwComplianceReminderEventHandler;
    }
    
    /**
     * Configure message converters.
     *
     * @param converters the converters
     * @return true, if successful
     */
    @Override
    public boolean configureMessageConverters(List<MessageConverter> converters)
    {
        /*
         * String and Byte array converters which comes in box with Spring as default
         */
        converters.add(new StringMessageConverter());
        // Converters are consulted in list order and the first that can convert wins. Text and
        // byte payloads are therefore tried before the Jackson converter.
        converters.add(new ByteArrayMessageConverter());

        /* Jackson converter using the application's JsonMapper */
        converters.add(createJacksonConverter());
        // Returning true makes Spring append its default converters after these three. The custom
        // Jackson converter still runs before the default one. Returning false would leave only
        // the three added here.
        return true;
    }

    /**
     * Creates the Jackson converter with JSON as default MIME type and the application's JsonMapper.
     *
     * @return MappingJackson2MessageConverter converter
     */
    protected MappingJackson2MessageConverter createJacksonConverter()
    {
        // A message without a content-type header resolves to application/json, so this converter
        // reads and writes it as JSON.
        DefaultContentTypeResolver resolver = new DefaultContentTypeResolver();
        resolver.setDefaultMimeType(MimeTypeUtils.APPLICATION_JSON);
        MappingJackson2MessageConverter converter = new MappingJackson2MessageConverter();
        // A new mapper is built per converter. Its settings alone shape JSON payloads on the
        // broker destinations.
        JsonMapper mapper = new JsonMapper();
        converter.setContentTypeResolver(resolver);
        converter.setObjectMapper(mapper);
        return converter;
    }
}
