/*
 * Declares the request operations shared by the authenticated and plain clients and by the
 * retrying wrapper; each takes a path that implementations resolve or forward.
 */
package com.velvera.ssm.httpclient;

import java.util.Map;

import javax.ws.rs.client.Entity;

public interface HttpClient {
    /**
     * Overloads without a type argument return the body as a String.
     */
    HttpResponse<String> doGet(String path) throws HttpClientException;

    <T> HttpResponse<T> doGet(String path, Class<T> responseType) throws HttpClientException;

    /**
     * Each map entry becomes one query parameter on the request.
     */
    HttpResponse<String> doGet(String path, Map<String, Object> queryParam) throws HttpClientException;

    <T> HttpResponse<T> doGet(String path, Map<String, Object> queryParam, Class<T> responseType) throws HttpClientException;

    <T> HttpResponse<T> doGet(String path, Map<String, Object> queryParam, Class<T> responseType, String... acceptedMediaTypes) throws HttpClientException;

    /**
     * POST, PUT and DELETE always return the body as a String; the Entity argument is the request
     * body and may be null.
     */
    HttpResponse<String> doPost(String path) throws HttpClientException;

    HttpResponse<String> doPost(String path, Entity<?> entity) throws HttpClientException;

    HttpResponse<String> doPut(String path, Map<String, Object> queryParam) throws HttpClientException;

    HttpResponse<String> doPut(String path, Entity<?> entity) throws HttpClientException;

    HttpResponse<String> doPut(String path, Map<String, Object> queryParam, Entity<?> entity) throws HttpClientException;

    HttpResponse<String> doDelete(String path) throws HttpClientException;

    HttpResponse<String> doDelete(String path, Entity<?> entity) throws HttpClientException;

    /**
     * HEAD returns no body, so its type is Void.
     */
    HttpResponse<Void> doHead(String path) throws HttpClientException;
}
