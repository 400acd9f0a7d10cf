/*
 * Read-only bundle of an IP, a port, stunnel parameters and a version, all filled in by the
 * constructor.
 */
package com.velvera.ssm.bmc.oem;

import com.velvera.ipmi.stunnel.StunnelParameters;

public class StunnelInfo {

    private String ip = null;
    private String port = null;
    private StunnelParameters param;
    private int version = -1;
    
    public StunnelInfo(String ip, StunnelParameters param, int version)
    {
        this.ip = ip;
        this.param = param;
        // The port is read once from param.getSturnnlPort() during construction, so a null param
        // fails with a NullPointerException here.
        this.port = param.getSturnnlPort();
        this.version = version;
    }

    public String getIP()
    {
        return this.ip;
    }

    public String getPort()
    {
        return this.port;
    }
    
    public StunnelParameters getParam()
    {
        return this.param;
    }
    
    public int getVersion()
    {
        return this.version;
    }
}
