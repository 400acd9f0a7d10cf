package com.velvera.ssm.tool;

import io.netty.channel.ChannelHandler;
import io.netty.handler.codec.serialization.ClassResolvers;
import io.netty.handler.codec.serialization.ObjectDecoder;
import io.netty.handler.codec.serialization.ObjectEncoder;

import java.util.ArrayList;
import java.util.List;

import org.apache.camel.RuntimeCamelException;
import org.apache.camel.component.netty.DefaultChannelHandlerFactory;
import org.apache.camel.component.netty.ShareableChannelHandlerFactory;
import org.apache.camel.support.SimpleRegistry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CamelContextUtil {

    private static Logger logger = LoggerFactory.getLogger(CamelContextUtil.class);

    private CamelContextUtil() {

    }

    public static SimpleRegistry createObjectEncodeDecodeRegistry() {
        List<ChannelHandler> decoders = new ArrayList<>();
        decoders.add(new DefaultChannelHandlerFactory() {

            public ChannelHandler newChannelHandler() {
                return new ObjectDecoder(ClassResolvers.weakCachingResolver(null));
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
