/*
 * Implements the Redfish HTTP verbs on a JAX-RS client and resolves each path against the service
 * root URI. GET requests go through invokeWithRedirectable. When the response factory raises an
 * UnexpectedRedirectionException, it retries once at the redirect target. DELETE, PATCH and POST
 * go through invokeHttpCall, which follows one 3xx response that carries a Location header. Every
 * verb ends in call, which builds the invocation, lets the subclass add its authorization header
 * and run handleCleanup, then turns the JAX-RS response into an HttpResponse.
 */
package com.velvera.ssm.redfish.client;

import com.google.common.base.Throwables;
import com.intel.podm.client.redfish.http.HttpRequest;
import com.intel.podm.client.redfish.http.HttpResponse;
import com.intel.podm.client.redfish.response.RedfishClientException;
import com.intel.podm.client.redfish.response.RedfishErrorResponseImpl;
import com.intel.podm.client.redfish.response.RedfishResponseBody;
import com.intel.podm.client.redfish.response.RedfishResponseBodyImpl;
import com.intel.podm.common.types.net.HttpMethod;
import com.intel.podm.common.types.net.HttpStatusCode;
import com.intel.podm.common.utils.Contracts;
import com.velvera.ssm.redfish.response.RedfishResponse;
import com.velvera.ssm.redfish.response.RedfishResponseFactory;
import com.velvera.ssm.redfish.response.UnexpectedRedirectionException;

import java.io.Closeable;
import java.net.URI;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractRedfishHttpClient implements RedfishHttpClient {

    protected static final Logger LOGGER = LoggerFactory.getLogger(AbstractRedfishHttpClient.class);

    /**
     * Client supplied by the caller; this class only builds invocations on it and never closes it.
     */
    protected Client httpClient;

    /**
     * Every relative path is resolved against this with URI.resolve: a path starting with '/'
     * replaces the root's path, while one without '/' is appended after the root's last '/'.
     */
    protected URI serviceRootUri;

    /**
     * Credentials for subclasses to use when building authorization; both may be null, as the
     * no-auth subclass passes null.
     */
    protected String bmcId;

    protected String bmcPasswd;

    protected AbstractRedfishHttpClient(URI serviceRootUri, String bmcId, String bmcPasswd, Client httpClient) {
        this.httpClient = httpClient;
        this.serviceRootUri = serviceRootUri;
        this.bmcId = bmcId;
        this.bmcPasswd = bmcPasswd;
    }

    @Override
    public String getBmcId() {
        return bmcId;
    }
    
    @Override
    public String getBmcPasswd() {
        return bmcPasswd;
    }

    @Override
    public URI getServiceRootUri() {
        return serviceRootUri;
    }

    /**
     * One GET attempt against an absolute URI; invokeWithRedirectable calls it again with the
     * redirect URI when an attempt fails with a redirection.
     */
    private interface RedfishInvoker<T> {
        RedfishResponse<T> invoke(URI target) throws RedfishClientException;
    }

    /**
     * Runs the invoker at most twice, first at the resolved path and then at the URI named by an
     * UnexpectedRedirectionException root cause. Trace: attempt 1 redirects, count is 1, so the
     * loop retries at the new target; if attempt 2 also redirects, count is 2 and that second
     * exception is thrown.
     */
    private <T> RedfishResponse<T> invokeWithRedirectable(RedfishInvoker<T> invoker, Class<T> responseType, String path)
            throws RedfishClientException {
        RedfishClientException finalEx = null;
        URI target = serviceRootUri.resolve(path);
        int count = 0;
        while (true) {
            try {
                // originalSrv and redirectSrv, try times MUST <= 2
                count++;
                return invoker.invoke(target);
            } catch (RedfishClientException e) {
                finalEx = e;
                // Any failure other than a redirection ends the loop and is rethrown unchanged.
                if (!isRedirectException(e)) {
                    break;
                }

                // The cast holds because isRedirectException has just checked this same root
                // cause.
                UnexpectedRedirectionException redirectEx = (UnexpectedRedirectionException) Throwables.getRootCause(e);
                LOGGER.debug("Follow the GET redirection from {} to {}", redirectEx.getExpectedUri(),
                        redirectEx.getRedirectUri());
                target = redirectEx.getRedirectUri();
                // Checked after target is updated, so a second redirect's URI is logged but never
                // requested.
                if (count >= 2) {
                    break;
                }
            }
        }
        throw finalEx;
    }

    @Override
    public <T> RedfishResponse<T> get(String path, Class<T> responseType) throws RedfishClientException {
        // The request is rebuilt inside the invoker so that a retry carries the redirect URI
        // rather than the original one.
        return invokeWithRedirectable(target -> {
            HttpRequest httpRequest = new HttpRequest(HttpMethod.GET, target, null);
            HttpResponse httpResponse = call(httpRequest, responseType, MediaType.APPLICATION_JSON_TYPE);
            return RedfishResponseFactory.redfishResponseFromHttpResponse(httpResponse, httpRequest, responseType);
        }, responseType, path);
    }

    @Override
    public RedfishResponse<RedfishResponseBody> get(String path) throws RedfishClientException {
        // Reads the body as RedfishResponseBodyImpl, and the factory's two-argument overload wraps
        // it as a generic RedfishResponseBody.
        return invokeWithRedirectable(target -> {
            HttpRequest httpRequest = new HttpRequest(HttpMethod.GET, target, null);
            HttpResponse httpResponse =
                    call(httpRequest, RedfishResponseBodyImpl.class, MediaType.APPLICATION_JSON_TYPE);
            return RedfishResponseFactory.redfishResponseFromHttpResponse(httpResponse, httpRequest);
        }, RedfishResponseBody.class, path);
    }

    /**
     * Uses the innermost cause, so the redirection is found however deeply it is wrapped.
     */
    private static boolean isRedirectException(RedfishClientException e) {
        return Throwables.getRootCause(e) instanceof UnexpectedRedirectionException;
    }

    @Override
    public RedfishResponse<String> delete(String path) throws RedfishClientException {
        return invokeHttpCall(HttpMethod.DELETE, path, null, MediaType.APPLICATION_JSON_TYPE);
    }

    @Override
    public RedfishResponse<String> patch(String path, Object requestBody) throws RedfishClientException {
        return invokeHttpCall(HttpMethod.PATCH, path, requestBody, MediaType.APPLICATION_JSON_TYPE);
    }

    @Override
    public <R> RedfishResponse<R> patch(String path, Object requestBody, Class<R> responseType)
            throws RedfishClientException {
        return invokeHttpCall(HttpMethod.PATCH, path, requestBody, MediaType.APPLICATION_JSON_TYPE, responseType);
    }

    @Override
    public RedfishResponse<String> post(String path, Object requestBody) throws RedfishClientException {
        return invokeHttpCall(HttpMethod.POST, path, requestBody, MediaType.APPLICATION_JSON_TYPE);
    }

    @Override
    public RedfishResponse<String> post(String path, Object requestBody, MediaType mediaType)
            throws RedfishClientException {
        return invokeHttpCall(HttpMethod.POST, path, requestBody, mediaType);
    }

    @Override
    public <R> RedfishResponse<R> post(String path, Object requestBody, MediaType mediaType, Class<R> responseType)
            throws RedfishClientException {
        return invokeHttpCall(HttpMethod.POST, path, requestBody, mediaType, responseType);
    }

    /**
     * Sends a write request and reads the reply as a String. The redirect is taken from the status
     * and the Location header and followed once, resending the same method and body. A second
     * redirect goes to the factory as it is.
     */
    private RedfishResponse<String> invokeHttpCall(HttpMethod method, String path, Object requestBody,
            MediaType mediaType) throws RedfishClientException {
        Contracts.requiresNonNull(path, "path");

        URI uri = serviceRootUri.resolve(path);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(">>>> redfish request uri: {}", uri);
            LOGGER.debug(">>>> method: {}", method);
            LOGGER.debug(">>>> mediaType: {}", mediaType);
        }
        
        HttpRequest httpRequest = new HttpRequest(method, uri, requestBody);
        HttpResponse httpResponse = call(httpRequest, String.class, mediaType);

        // Both checks are needed; a 3xx without Location has no target and passes to the factory
        // unchanged.
        if (httpResponse.getStatusCode().isRedirection() && httpResponse.getLocation().isPresent()) {
            LOGGER.debug("Follow the {} redirection from {} to {}", method, httpRequest.getRequestUri(),
                    httpResponse.getLocation().get());
            httpRequest = new HttpRequest(method, httpResponse.getLocation().get(), requestBody);
            httpResponse = call(httpRequest, String.class, mediaType);
        }

        return RedfishResponseFactory.redfishResponseFromHttpResponse(httpResponse, httpRequest, String.class);
    }

    /**
     * Same flow as the String variant, but both the first and the redirected call read the body
     * into responseType.
     */
    private <R> RedfishResponse<R> invokeHttpCall(HttpMethod method, String path, Object requestBody,
            MediaType mediaType, Class<R> responseType) throws RedfishClientException {
        Contracts.requiresNonNull(path, "path");

        HttpRequest httpRequest = new HttpRequest(method, serviceRootUri.resolve(path), requestBody);
        HttpResponse httpResponse = call(httpRequest, responseType, mediaType);

        if (httpResponse.getStatusCode().isRedirection() && httpResponse.getLocation().isPresent()) {
            LOGGER.debug("Follow the {} redirection from {} to {}", method, httpRequest.getRequestUri(),
                    httpResponse.getLocation().get());
            httpRequest = new HttpRequest(method, httpResponse.getLocation().get(), requestBody);
            httpResponse = call(httpRequest, responseType, mediaType);
        }

        return RedfishResponseFactory.redfishResponseFromHttpResponse(httpResponse, httpRequest, responseType);
    }

    /**
     * Called for every request before it is built; a subclass adds the header its scheme needs, or
     * nothing.
     */
    protected abstract void setupAuthorizationHeader(Invocation.Builder request) throws RedfishClientException;

    /**
     * The media type is the Accept type and, when a body is present, the entity's content type; a
     * null body builds a request with no entity.
     */
    private Invocation buildInvocation(URI uri, HttpMethod method, Object requestEntity, MediaType mediaType)
            throws RedfishClientException {
        Invocation.Builder request = httpClient.target(uri).request(mediaType);
        setupAuthorizationHeader(request);
        return requestEntity != null ? request.build(method.name(), Entity.entity(requestEntity, mediaType))
                : request.build(method.name());
    }

    /**
     * Performs one HTTP exchange without following redirects. The finally block closes the
     * response unless responseType is Closeable, as for an InputStream, in which case the caller
     * must close the open entity. A ProcessingException is mapped to a RedfishClientException, and
     * the mapper also closes the response.
     */
    private HttpResponse call(HttpRequest httpRequest, Class<?> responseType, MediaType mediaType)
            throws RedfishClientException {
        Response response = null;
        URI requestPath = httpRequest.getRequestUri();
        try {
            response = buildInvocation(requestPath,
                    httpRequest.getHttpMethod(),
                    httpRequest.getRequestBody().orElse(null),
                    mediaType)
                    .invoke();
            // handleCleanup gets the service root, not the request URI, and runs before the body
            // is read.
            handleCleanup(response, serviceRootUri.toString());
            return toHttpResponse(responseType, response);
        } catch (ProcessingException e) {
            throw RedfishClientExceptionMapper.map(e, httpRequest, response);
        } finally {
            boolean closeByClient = Closeable.class.isAssignableFrom(responseType);
            if (!closeByClient && response != null) {
                response.close();
            }
        }
    }

    /**
     * Called with each raw response and the service root URI; subclasses that keep no state leave
     * it empty.
     */
    protected abstract void handleCleanup(Response response, String uri);

    /**
     * A non-2xx status is read as RedfishErrorResponseImpl instead of the requested type, and an
     * empty body gives null. Example: a 404 with a JSON body returns the parsed error, and a 204
     * with no body returns null.
     */
    private static Object readEntity(Class<?> responseEntityClass, Response response) {
        int status = response.getStatus();
        boolean isError = !HttpStatusCode.httpStatusCode(status).isSuccessful();

        if (!response.hasEntity()) {
            return handleEmptyResponse(response, isError);
        }

        return isError ? readErrorResponse(response) : response.readEntity(responseEntityClass);
    }

    /**
     * Error responses are closed here because nothing reads them; successful empty ones are left
     * to call's finally block or the caller.
     */
    private static Object handleEmptyResponse(Response response, boolean isError) {
        if (isError) {
            response.close();
        }
        return null;
    }

    /**
     * The finally block closes the response even when parsing fails.
     */
    private static RedfishErrorResponseImpl readErrorResponse(Response response) {
        try {
            return response.readEntity(RedfishErrorResponseImpl.class);
        } finally {
            response.close();
        }
    }

    /**
     * Packs status, entity, Location and headers into the HttpResponse that the response factory
     * consumes.
     */
    private static HttpResponse toHttpResponse(Class<?> responseEntityClass, Response response) {
        Object responseEntity = readEntity(responseEntityClass, response);
        return new HttpResponse(response.getStatus(), responseEntity, response.getLocation(),
                response.getHeaders());
    }
}
