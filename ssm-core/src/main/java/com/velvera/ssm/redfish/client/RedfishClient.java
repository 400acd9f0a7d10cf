package com.velvera.ssm.redfish.client;

import com.intel.podm.client.WebClient;
import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.velvera.ssm.redfish.response.RedfishResponse;

import java.net.URI;

import javax.ws.rs.core.MediaType;

/**
 * A client of one Redfish service. Paths are resolved against {@link #getBaseUri()}.
 */
public interface RedfishClient extends WebClient {

    /**
     * Reads the resource at uri as responseType (a resource class, String or any JSON-mapped class).
     */
    <T> T doGet(URI uri, Class<T> responseType) throws WebClientRequestException;

    /**
     * Reads the resource at uri; its class is picked by its "@odata.type".
     */
    ExternalServiceResource doGet(URI uri) throws WebClientRequestException;

    /**
     * POST with an empty body; returns the Location of the reply, or null.
     */
    <T> URI doPost(URI requestUri) throws WebClientRequestException;

    <T> URI doPost(URI requestUri, T obj) throws WebClientRequestException;

    <T> URI doPost(URI requestUri, T obj, MediaType mediaType) throws WebClientRequestException;

    <T, R> RedfishResponse<R> doPost(URI requestUri, T obj, MediaType mediaType, Class<R> responseType)
            throws WebClientRequestException;

    <T> void doPatch(URI requestUri, T obj) throws WebClientRequestException;

    <T, R> RedfishResponse<R> doPatch(URI requestUri, T obj, Class<R> responseType) throws WebClientRequestException;

    <T> void doDelete(URI requestUri) throws WebClientRequestException;
}
