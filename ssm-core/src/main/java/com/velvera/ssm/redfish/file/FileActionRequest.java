package com.velvera.ssm.redfish.file;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

/**
 * A file action the BMC is asked to do (export or import of its files): where the BMC sends the
 * file to or fetches it from, how, with which token, and which BMC. Built fluently, ended by
 * {@link #create()}.
 */
public class FileActionRequest {
    private String imageUrl;
    private Integer hostOid;
    private String transferProtocol;
    private String authToken;
    private BmcInterfaceConfig bmcConfig;

    public FileActionRequest atImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public FileActionRequest forHost(Integer hostOid) {
        this.hostOid = hostOid;
        return this;
    }

    public FileActionRequest useTransferProtocol(String transferProtocol) {
        this.transferProtocol = transferProtocol;
        return this;
    }

    public FileActionRequest withAuthToken(String authToken) {
        this.authToken = authToken;
        return this;
    }

    public FileActionRequest withIpmiConfig(String ip, String id, String password) {
        this.bmcConfig = BmcInterfaceConfig.custom().withIp(ip).withId(id).withPasswd(password).build();
        return this;
    }

    public FileActionRequest withBmcConfig(BmcInterfaceConfig bmcConfig) {
        this.bmcConfig = bmcConfig;
        return this;
    }

    /**
     * Ends the building; the request is used as built.
     */
    public FileActionRequest create() {
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getHostOid() {
        return hostOid;
    }

    public String getTransferProtocol() {
        return transferProtocol;
    }

    public String getAuthToken() {
        return authToken;
    }

    public BmcInterfaceConfig getBmcConfig() {
        return bmcConfig;
    }

    @Override
    public String toString() {
        return "FileActionRequest[imageUrl=" + imageUrl + ", hostOid=" + hostOid + ", protocol=" + transferProtocol
                + ", bmc=" + (bmcConfig == null ? null : bmcConfig.getIp()) + "]";
    }
}
