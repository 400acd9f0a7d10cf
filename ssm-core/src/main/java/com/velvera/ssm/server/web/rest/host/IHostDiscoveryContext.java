/*
 * Exposes settings through getters only: two id and password pairs, several boolean flags, a
 * search range, override text and an override map, an address kind from the nested enum, an
 * instance number and an IDiscovery subtype class.
 */
package com.velvera.ssm.server.web.rest.host;

import com.velvera.ssm.tool.genconfig.IDiscovery;

import java.util.Map;

public interface IHostDiscoveryContext {
    public enum AddressType {
        INIT,
        IP,
        DOMAIN
    }

    public Class<? extends IDiscovery> getType();

    public String getSd5port();

    public boolean isDetectRedfish();

    public String getIpmiId();

    public String getIpmiPassword();

    public String getId();

    public String getPassword();

    public boolean isDetectCDU();

    public boolean isDetectNm();

    public boolean isClearPolicy();

    public boolean isUseDnsName();

    public String getSearchRange();

    public String getOverride();

    public Map<String, String> getOverrideMap();

    public AddressType getAddressType();

    public int getInstanceId();
}
