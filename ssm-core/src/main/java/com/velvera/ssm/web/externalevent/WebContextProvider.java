/*
 * Builds the base URI where this server's REST interface is reached, which is used as the prefix
 * of event callback URLs.
 */
package com.velvera.ssm.web.externalevent;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.common.net.config.ServerAddressUtil;
import com.velvera.ssm.web.SSMWebConfig;

import java.net.URI;

/**
 * Get web context
 */
public class WebContextProvider {

    private SSMWebConfig webConfig;

    public WebContextProvider(SSMWebConfig webConfig){
        this.webConfig = webConfig;
    }

    /**
     * The HTTPS form with the SSL port is built first, then replaced whole by the HTTP form with
     * the plain port when HTTP is enabled. URI.create throws IllegalArgumentException if the
     * joined string is not a valid URI.
     */
    public URI getWebContext(){
        String webContext = StringUtil.apendStrings(
                ExternalEventConsts.HTTPS, "://", getServerAddress(), ":", webConfig.getSslPort(), webConfig.getRestPath());

        if (webConfig.isEnableHttp()) {
            webContext = StringUtil.apendStrings(
                    ExternalEventConsts.HTTP, "://", getServerAddress(), ":", webConfig.getPort(), webConfig.getRestPath());
        }

        return URI.create(webContext);
    }

    private static String getServerAddress() {
        return NetUtils.escapeIpv6Address(ServerAddressUtil.fetchAddress());
    }
}
