package com.velvera.ssm.redfish.client;

import com.intel.podm.client.redfish.response.RedfishClientException;
import com.intel.podm.client.redfish.response.RedfishResponseBody;
import com.velvera.ssm.redfish.response.RedfishResponse;

import java.net.URI;

import javax.ws.rs.core.MediaType;

/**
 * The common client to connection to the Redfish service.<br />
 * <br />
 * The credential of the Redfish server is defined in the client and used
 * when doing Redfish requests.
 */
public interface RedfishHttpClient {

    /**
     * Get the Redfish Service Root URL.
     *
     * @return Redfish Service Root URL Example: http://ip:port
     */
    URI getServiceRootUri();

    /**
     * Get the user account used to real Redfish Server.
     */
    String getBmcId();

    /**
     * Get the user password used to real Redfish Server.
     */
    String getBmcPasswd();

    /**
     * Do Redfish Get Request according to the URI <br />
     * The credential(Account/Password) for connection is defined in the
     * client.<br />
     * <br />
     * 
     * @param url The relative url.
     * @param responseType The type of returned data.
     * @return The data transferred from JSON string in HTTP response by getting
     *         HTTP Get Request.
     * @throws RedfishClientException
     */
    <T> RedfishResponse<T> get(String url, Class<T> responseType) throws RedfishClientException;

    /**
     * Do Redfish Get Request according to the URI <br />
     * The credential(Account/Password) for connection is defined in the
     * client.<br />
     * 
     * @param url The relative url.
     * @return The data transferred from JSON string in HTTP response by getting
     *         HTTP Get Request.
     * @throws RedfishClientException
     */
    RedfishResponse<RedfishResponseBody> get(String url) throws RedfishClientException;

    /**
     * Do Redfish Delete Request according to the URI <br />
     * The credential(Account/Password) for connection is defined in the
     * client.<br />
     * <br />
     * 
     * @param url The relative url.
     * @return The data transferred from JSON string in HTTP response by getting
     *         HTTP Delete Request.
     * @throws RedfishClientException
     */
    RedfishResponse<String> delete(String url) throws RedfishClientException;

    /**
     * Do Redfish Patch Request with the JSON string from body instance
     * according to the URI <br />
     * The credential(Account/Password) for connection is defined in the
     * client.<br />
     * <br />
     * 
     * @param url The relative url.
     * @param body The instance which will be transferred to JSON string in HTTP
     *        request.
     * @return The data transferred from JSON string in HTTP response by getting
     *         HTTP Patch Request.
     * @throws RedfishClientException
     */
    RedfishResponse<String> patch(
            String url,
            Object body) throws RedfishClientException;

    /**
     * Do Redfish Patch Request with the JSON string from body instance
     * according to the URI <br />
     * The credential(Account/Password) for connection is defined in the
     * client.<br />
     * <br />
     * 
     * @param url The relative url.
     * @param body The instance which will be transferred to JSON string in HTTP
     *        request.
     * @return The data transferred from JSON string in HTTP response by getting
     *         HTTP Patch Request.
     * @throws RedfishClientException When does not get a valid response.
     */
     <R> RedfishResponse<R> patch(
            String url,
            Object body,
            Class<R> responseType) throws RedfishClientException;

    /**
     * Do Redfish Post Request with the JSON string from body instance according
     * to the URI <br />
     * . The credential(Account/Password) for connection is defined in the
     * client.<br />
     * <br />
     * 
     * @param url The relative url.
     * @param body The instance which will be transferred to JSON string in HTTP
     *        request.
     * @return The data transferred from JSON string in HTTP response by getting
     *         HTTP Post Request.
     * @throws RedfishClientException
     */
    RedfishResponse<String> post(
            String url,
            Object body) throws RedfishClientException;

    /**
     * Do Redfish Post Request with the JSON string from body instance according
     * to the URI <br />
     * . The credential(Account/Password) for connection is defined in the
     * client.<br />
     * <br />
     * 
     * @param url The relative url.
     * @param body The instance which will be transferred to String in HTTP request.
     * @param mediaType Media type of post.
     * @return The data transferred from JSON string in HTTP response by getting
     *         HTTP Post Request.
     * @throws RedfishClientException
     */
    RedfishResponse<String> post(
            String url,
            Object body,
            MediaType mediaType) throws RedfishClientException;
    
    /**
     * Do Redfish Post Request with the JSON string from body instance according
     * to the URI <br />
     * . The credential(Account/Password) for connection is defined in the
     * client.<br />
     * <br />
     * 
     * @param url The relative url.
     * @param body The instance which will be transferred to String in HTTP request.
     * @param mediaType Media type of post.
     * @return The data transferred from JSON string in HTTP response by getting
     *         HTTP Post Request.
     * @throws RedfishClientException
     */
     <R> RedfishResponse<R> post(
            String url,
            Object body,
            MediaType mediaType,
            Class<R> responseType) throws RedfishClientException;

}
