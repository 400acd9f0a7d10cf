/*
 * Writes a value to a servlet response outside the MVC return-value pipeline, using its own JSON
 * and XML Jackson converters. handle asks selectMediaType for a type: the client's requested types
 * are paired with the types the converters produce, and compatible pairs are narrowed to their
 * more specific member. The survivors are sorted, and the first concrete one is taken, with a full
 * wildcard mapped to octet-stream. A converter in the list that accepts the value's class and that
 * type then writes the value.
 */
package com.velvera.ssm.server.web.rest;

import com.velvera.ssm.common.functional.Products;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.http.converter.xml.MappingJackson2XmlHttpMessageConverter;
import org.springframework.http.server.ServletServerHttpResponse;
import org.springframework.stereotype.Component;
import org.springframework.web.HttpMediaTypeNotAcceptableException;
import org.springframework.web.accept.ContentNegotiationManager;
import org.springframework.web.context.request.ServletWebRequest;

/**
 * Handle the general return.
 */
@Component
public class MessageProcessor {
    private static Logger logger = LoggerFactory.getLogger(MessageProcessor.class);
    private static final MediaType MEDIA_TYPE_APPLICATION = new MediaType("application");
    private List<HttpMessageConverter<Object>> converters = new ArrayList<HttpMessageConverter<Object>>();
    private Set<MediaType> producibleTypes;

    public MessageProcessor() {
        converters.add(new MappingJackson2HttpMessageConverter());
        converters.add(new MappingJackson2XmlHttpMessageConverter());
        // The union of both converters' types is computed once here and used both for matching and
        // for the 406 error.
        producibleTypes = converters.stream()
                .flatMap(c -> c.getSupportedMediaTypes().stream())
                .distinct()
                .collect(Collectors.toSet());
    }

    /**
     * General handler.
     * 
     * @param returnValue Object
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @throws Exception exception
     */
    public void handle(Object returnValue,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        MediaType selectType = selectMediaType(returnValue, request);
        logger.trace("select mediaType:{}", selectType);
        // A null type arises only for a null value with no usable match, and then nothing is
        // written.
        if (selectType != null) {
            // Converters are checked in list order, JSON before XML, and the loop does not stop
            // after one of them writes.
            for (HttpMessageConverter<Object> converter : converters) {
                if (converter.canWrite(returnValue.getClass(), selectType)) {
                    converter.write(returnValue, selectType, new ServletServerHttpResponse(response));
                }
            }
        }
    }

    private MediaType selectMediaType(Object returnValue, HttpServletRequest aRequest)
            throws HttpMediaTypeNotAcceptableException {
        ServletWebRequest nativeRequest = new ServletWebRequest(aRequest);
        // Try to use the 'Accept' header.
        List<MediaType> requestedTypes = new ContentNegotiationManager().resolveMediaTypes(nativeRequest);
        // Find compatible MediaType between request and response.
        Set<MediaType> compatibleMediaTypes = Products.create(requestedTypes, producibleTypes)
                .stream()
                .filter(t -> t.getT1().isCompatibleWith(t.getT2()))
                .map(t -> getMostSpecificMediaType(t.getT1(), t.getT2()))
                .collect(Collectors.toSet());
        // With no match and a value to send, the request fails as not acceptable and the error
        // lists the types that could be produced.
        if (compatibleMediaTypes.isEmpty() && returnValue != null) {
            // No compatible MediaType.
            throw new HttpMediaTypeNotAcceptableException(new ArrayList<MediaType>(this.producibleTypes));
        }
        // Pick the most specific one.
        List<MediaType> mediaTypes = new ArrayList<MediaType>(compatibleMediaTypes);
        MediaType.sortBySpecificityAndQuality(mediaTypes);
        MediaType selectedMediaType = checkSelectMediaType(mediaTypes);
        if (selectedMediaType != null) {
            // The q parameter is dropped so that it does not appear in the Content-Type that is
            // written.
            selectedMediaType = selectedMediaType.removeQualityValue();
            return selectedMediaType;
        } else if (returnValue != null) {
            throw new HttpMediaTypeNotAcceptableException(new ArrayList<MediaType>(this.producibleTypes));
        } else {
            return null;
        }
    }

    private MediaType checkSelectMediaType(Collection<MediaType> aMediaTypes) {

        for (MediaType mediaType : aMediaTypes) {
            if (mediaType.isConcrete()) {
                return mediaType;
            } else if (mediaType.equals(MediaType.ALL) || mediaType.equals(MEDIA_TYPE_APPLICATION)) {
                return MediaType.APPLICATION_OCTET_STREAM;
            }
        }
        return null;
    }

    private MediaType getMostSpecificMediaType(MediaType acceptType, MediaType produceType) {
        MediaType produceTypeToUse = produceType.copyQualityValue(acceptType);
        return MediaType.SPECIFICITY_COMPARATOR.compare(acceptType, produceTypeToUse) <= 0 ? acceptType
                : produceTypeToUse;
    }

}
