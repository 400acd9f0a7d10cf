/*
 * Extends the element info contract with a getter for an adapter's IP address.
 */
package com.velvera.ssm.sysinfo.element.networkadapter;

import com.velvera.ssm.sysinfo.core.IElementInfo;

public interface INetworkAdapterInfo
        extends IElementInfo {
    public String getIPAddress();
}
