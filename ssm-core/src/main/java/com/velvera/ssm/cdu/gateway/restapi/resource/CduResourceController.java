/*
 * Fetches the CDU summary, its device list and its sensor list over HTTP GET and decodes each JSON
 * body with Jackson. All three methods follow one pattern. Each requests a fixed path through the
 * base class's web client and treats anything but status 200 with a body as failure. On failure it
 * logs the body at debug level and throws the exception mapped from the status. Parse and
 * transport errors are wrapped in the base CduResourceRequestException with the cause kept.
 */
package com.velvera.ssm.cdu.gateway.restapi.resource;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ssm.cdu.gateway.restapi.BaseCduResourceController;
import com.velvera.ssm.cdu.gateway.restapi.exception.CduResourceRequestException;
import com.velvera.ssm.cdu.gateway.restapi.httpclient.CduResourceRequestExceptionMapper;
import com.velvera.ssm.httpclient.HttpClientException;
import com.velvera.ssm.httpclient.HttpResponse;
import com.velvera.ssm.httpclient.ObjectMapperFactory;

import java.net.URI;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CduResourceController
        extends BaseCduResourceController<CduResourceController> {

    private static final String NO_RESPONSE_BODY = "No response body";

    private static final Logger LOGGER = LoggerFactory.getLogger(CduResourceController.class);

    /**
     * Each controller builds its own mapper from the factory when it is constructed.
     */
    private ObjectMapper objectMapper;
    {
        objectMapper = ObjectMapperFactory.createObjectMapper();
    }

    public CduResource getCduResource() throws CduResourceRequestException {
        try {
            HttpResponse<String> res = getWebClient().doGet(URI.create("/api/v1/cdu").toString());
            Optional<String> entityOpt = res.getEntity();
            int code = res.getStatus();
            // A 200 without a body still fails; map(200) then gives the plain base exception
            // rather than a subtype.
            if (code != 200 || !entityOpt.isPresent()) {
                // Supplies placeholder text so the debug line reads sensibly when the body is
                // absent.
                String responseBody = entityOpt.orElseGet(() -> NO_RESPONSE_BODY);
                LOGGER.debug("Failed to get CDU resource. Body: {}", responseBody);
                // The mapped exception is not one of the caught types, so it leaves the method as
                // thrown rather than being rewrapped.
                throw CduResourceRequestExceptionMapper.map(code);
            }
            String entity = entityOpt.get();
            return objectMapper.readValue(entity, CduResource.class);
        } catch (JsonProcessingException | HttpClientException e) {
            throw new CduResourceRequestException(e);
        }
    }

    public DeviceListResource getDeviceResources() throws CduResourceRequestException {
        try {
            HttpResponse<String> res = getWebClient().doGet(URI.create("/api/v1/cdu/devices").toString());
            int code = res.getStatus();
            Optional<String> entityOpt = res.getEntity();
            // Same checks as the CDU summary; a 404 here, for example, throws
            // CduResourceNotFoundException.
            if (code != 200 || !entityOpt.isPresent()) {
                String responseBody = entityOpt.orElseGet(() -> NO_RESPONSE_BODY);
                LOGGER.debug("Failed to get Device resource. Body: {}", responseBody);
                throw CduResourceRequestExceptionMapper.map(code);
            }
            String entity = entityOpt.get();
            return objectMapper.readValue(entity, DeviceListResource.class);
        } catch (JsonProcessingException | HttpClientException e) {
            throw new CduResourceRequestException(e);
        }
    }

    public SensorListResource getSensorResources() throws CduResourceRequestException {
        try {
            HttpResponse<String> res = getWebClient().doGet(URI.create("/api/v1/cdu/sensors").toString());
            int code = res.getStatus();
            Optional<String> entityOpt = res.getEntity();
            // Same status and body rule as the other two fetches.
            if (code != 200 || !entityOpt.isPresent()) {
                String responseBody = entityOpt.orElseGet(() -> NO_RESPONSE_BODY);
                LOGGER.debug("Failed to get Sensor resource. Body: {}", responseBody);
                throw CduResourceRequestExceptionMapper.map(code);
            }
            String entity = entityOpt.get();
            return objectMapper.readValue(entity, SensorListResource.class);
        } catch (JsonProcessingException | HttpClientException e) {
            throw new CduResourceRequestException(e);
        }
    }
}
