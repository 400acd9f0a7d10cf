package com.velvera.ssm.tool;

import io.netty.channel.ChannelHandler;
import io.netty.handler.codec.serialization.ClassResolver;
import io.netty.handler.codec.serialization.ClassResolvers;
import io.netty.handler.codec.serialization.ObjectDecoder;
import io.netty.handler.codec.serialization.ObjectEncoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.camel.RuntimeCamelException;
import org.apache.camel.component.netty.DefaultChannelHandlerFactory;
import org.apache.camel.component.netty.ShareableChannelHandlerFactory;
import org.apache.camel.support.SimpleRegistry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CamelContextUtil {

    private static Logger logger = LoggerFactory.getLogger(CamelContextUtil.class);

    /**
     * The classes of what SSM Web sends to the SSM Server's listener (SSMServerMessageSender, SSMWebCamelConfig):
     * a String, which has no class descriptor, or a list of host ids from Arrays.asList.
     */
    private static final List<String> DECODABLE_CLASSES = Arrays.asList(
            "java.util.Arrays$ArrayList", "[Ljava.lang.Integer;", "java.lang.Integer", "java.lang.Number");

    private CamelContextUtil() {

    }

    public static SimpleRegistry createObjectEncodeDecodeRegistry() {
        List<ChannelHandler> decoders = new ArrayList<>();
        decoders.add(new DefaultChannelHandlerFactory() {

            public ChannelHandler newChannelHandler() {
                ClassResolver resolver = ClassResolvers.weakCachingResolver(null);
                // Netty loads the class itself when the resolver throws ClassNotFoundException, so
                // any other class is refused with an unchecked exception.
                return new ObjectDecoder(className -> {
                    if (!DECODABLE_CLASSES.contains(className)) {
                        throw new SecurityException("class not allowed: " + className);
                    }
                    return resolver.resolve(className);
                });
            }
        });
        List<ChannelHandler> encoders = new ArrayList<>();
        encoders.add(new ShareableChannelHandlerFactory(new ObjectEncoder()));
        SimpleRegistry simpleRegistry = new SimpleRegistry();
        try {
            simpleRegistry.bind("decoders", decoders);
            simpleRegistry.bind("encoders", encoders);
        } catch (RuntimeCamelException e) {
            logger.error("SimpleRegistry bind decoders or encoders fail.", e);
        }
        return simpleRegistry;
    }
}
