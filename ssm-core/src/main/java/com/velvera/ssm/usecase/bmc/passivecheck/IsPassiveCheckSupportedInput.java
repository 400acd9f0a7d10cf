/*
 * Mutable request carrying the BMC address, credentials and protocol for a passive-check support
 * query. The interactor copies all four fields into its BMC configuration. Nothing here validates
 * them, so whatever is set, including null, is passed on as it is.
 */
package com.velvera.ssm.usecase.bmc.passivecheck;

import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.domain.usecase.Input;

public class IsPassiveCheckSupportedInput implements Input {
    private static final long serialVersionUID = 1L;

    private String ipmiAddr;
    private String ipmiId;
    private String ipmiPwd;
    /**
     * Passed unchanged into the protocol of the BMC configuration.
     */
    private BmcProtocol protocol;
    
    public String getIpmiAddr() {
        return ipmiAddr;
    }

    public void setIpmiAddr(String ipmiAddr) {
        this.ipmiAddr = ipmiAddr;
    }

    public String getIpmiId() {
        return ipmiId;
    }

    public void setIpmiId(String ipmiId) {
        this.ipmiId = ipmiId;
    }

    public String getIpmiPwd() {
        return ipmiPwd;
    }

    public void setIpmiPwd(String ipmiPwd) {
        this.ipmiPwd = ipmiPwd;
    }
    
    public BmcProtocol getProtocol() {
        return protocol;
    }
    
    public void setProtocol(BmcProtocol protocol) {
        this.protocol = protocol;
    }
}
