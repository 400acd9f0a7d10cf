package com.velvera.ssm.httpclient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.ws.rs.Consumes;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyReader;

/**
 * Reads response bodies of any media type. String, byte[] and InputStream are returned as read.
 * Other types go to the first added reader that accepts the response's media type; failing that,
 * a body that looks like JSON goes to the first reader that accepts application/json (servers
 * that send JSON under a wrong media type). A body no reader takes raises
 * NoMessageBodyHandlerException, which keeps the body text and the media type.
 */
@Consumes(MediaType.WILDCARD)
public class CompositeMessageBodyProvider implements MessageBodyReader<Object> {

    private final List<MessageBodyReader<?>> readers = new CopyOnWriteArrayList<>();

    public void addReader(MessageBodyReader<?> reader) {
        readers.add(reader);
    }

    @Override
    public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        return true;
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Object readFrom(Class<Object> type, Type genericType, Annotation[] annotations, MediaType mediaType,
            MultivaluedMap<String, String> httpHeaders, InputStream entityStream) throws IOException, WebApplicationException {
        byte[] body = entityStream.readAllBytes();
        Class<?> rawType = type;
        if (rawType == byte[].class) {
            return body;
        }
        if (InputStream.class.isAssignableFrom(type)) {
            return new ByteArrayInputStream(body);
        }
        String text = new String(body, charsetOf(mediaType));
        if (rawType == String.class) {
            return text;
        }
        for (MessageBodyReader reader : readers) {
            if (mediaType != null && reader.isReadable(type, genericType, annotations, mediaType)) {
                return reader.readFrom(type, genericType, annotations, mediaType, httpHeaders, new ByteArrayInputStream(body));
            }
        }
        String trimmed = text.trim();
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            for (MessageBodyReader reader : readers) {
                if (reader.isReadable(type, genericType, annotations, MediaType.APPLICATION_JSON_TYPE)) {
                    return reader.readFrom(type, genericType, annotations, MediaType.APPLICATION_JSON_TYPE, httpHeaders,
                            new ByteArrayInputStream(body));
                }
            }
        }
        throw new NoMessageBodyHandlerException(text, mediaType == null ? MediaType.WILDCARD_TYPE : mediaType);
    }

    private static Charset charsetOf(MediaType mediaType) {
        if (mediaType != null) {
            String charset = mediaType.getParameters().get(MediaType.CHARSET_PARAMETER);
            if (charset != null) {
                try {
                    return Charset.forName(charset);
                } catch (IllegalArgumentException e) {
                    // unknown charset: fall back to UTF-8
                }
            }
        }
        return StandardCharsets.UTF_8;
    }
}
