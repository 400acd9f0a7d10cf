/*
 * Base for Redfish resource controllers, holding the BMC root URI, credentials and cache flag,
 * plus a client built from them. The setters return the self type T, so chained calls keep the
 * subclass type. getWebClient builds the client from the current settings on first use and then
 * reuses it, so settings changed after the first request do not reach that client.
 * getWebClientWithSocketTimeout builds a fresh, uncached client on every call.
 */
package com.velvera.ssm.redfish;

import com.intel.podm.client.typeidresolver.ResourceProvider;
import com.velvera.ssm.redfish.client.HttpClientProvider;
import com.velvera.ssm.redfish.client.RedfishClientBuilder;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;

public abstract class AbstractResourceController<T extends AbstractResourceController<?>> {
    private String username = "ADMIN";
    private String password = "ADMIN";
    private URI rootService;
    /**
     * One builder is shared by every controller instance; each client starts from a new builder
     * instance made for this controller's root URI.
     */
    private static RedfishClientBuilder webClientBuilder = new RedfishClientBuilder(new HttpClientProvider());
    private RedfishResourceClient client;
    private boolean cacheable = false;
    
    static {
        // Runs once, when the class is first loaded, before any controller instance exists.
        ResourceProvider.init();
    }
    
    protected RedfishResourceClient getWebClient() {
        if (client == null) {
            // Built with a socket timeout of 0 and cached in the field, so later setter calls do
            // not affect it.
            client = createWebClient(0);
        }
        return client;
    }
    
    protected RedfishResourceClient getWebClientWithSocketTimeout(int socketTimeout) {
        return createWebClient(socketTimeout);
    }
    
    public String getUsername() {
        return username;
    }
    
    public T setUsername(String username) {
        this.username = username;
        // Unchecked cast; the returned reference has the right type only when a subclass passes
        // itself as T.
        return (T) this;
    }

    public String getPassword() {
        return password;
    }

    public T setPassword(String password) {
        this.password = password;
        return (T) this;
    }
    
    public URI getRootService() {
        return rootService;
    }

    public T setRootService(URI rootService) {
        this.rootService = rootService;
        return (T) this;
    }

    public T setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
        return (T) this;
    }
    
    public boolean getCacheable() {
        return this.cacheable;
    }

    public URI invokePostAction(URI uri, Object request)
            throws ResourceRequestException {
        return getWebClient().doPost(uri, request);
    }
    
    private RedfishResourceClient createWebClient(int sockTimeout) {
        RedfishClientBuilder.Builder builder = webClientBuilder.newInstance(rootService);
        // Each client is retryable and takes its credentials and cache flag from the fields as
        // they are at this moment.
        return new RedfishResourceClient(builder.withBmcId(username)
                                                .withBmcPasswd(password)
                                                .withSocketTimeout(sockTimeout)
                                                .retryable()
                                                .cacheable(cacheable)
                                                .build());
    }

    public void deleteResource(URI uri) throws ResourceRequestException {
        getWebClient().doDelete(uri);
        
    }
    
}
