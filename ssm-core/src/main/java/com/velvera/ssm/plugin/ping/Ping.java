package com.velvera.ssm.plugin.ping;

import com.velvera.ssm.plugin.IPluginState;

/**
 * Operating-system-specific ping, chosen per platform by PingFactory.
 */
public interface Ping { 
    /** Execute ping by a operating system specific method. 
     *   
     * @param host host name or address. 
     * @param timeout_in_seconds second
     * @return plugin status 
     */
    public IPluginState execute(String host, int timeout_in_seconds);
}
