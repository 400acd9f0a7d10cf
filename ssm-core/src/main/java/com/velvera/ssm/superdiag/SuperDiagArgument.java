/*
 * Mutable carrier of a diagnostics job's inputs, filled by setters and addDiagComp before the job
 * reads it back through getters. The nested WebInfo holds a second, separate set of address and
 * account data, so the job has two logins: the BMC one in id and passwd, and the one in WebInfo.
 * No field is checked or defaulted, and every reference except diagComps is null until set.
 */
package com.velvera.ssm.superdiag;

import com.velvera.ssm.bmc.BmcProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything a system-diagnostics job needs: the target BMC (address, account, protocol, MAC),
 * the diagnostic components to run, the working folders on the server and the web address
 * with the temporary credential the diagnostic image uses to report back.
 */
public class SuperDiagArgument {

    private String cmdName;
    private String source;
    private String hostName;
    private String hostOid;
    private String ip;
    /**
     * Together with passwd, the login for the BMC at ip, distinct from WebInfo's account and
     * passwd.
     */
    private String id;
    private String passwd;
    private String macAddress;
    private BmcProtocol protocol;
    private String basePath;
    private String resourcePath;
    private String isoResourcePath;
    /**
     * Stays null until setWebInfo is called; getWebInfo returns the same instance, so later
     * changes to that object are seen here.
     */
    private WebInfo webInfo;
    /**
     * Final and created up front, so the list is never null; an empty list means no component was
     * added.
     */
    private final List<String> diagComps = new ArrayList<>();

    /**
     * Where the diagnostic image reaches the server's REST interface, and with which account.
     */
    public static class WebInfo {
        private String baseUrl;
        /**
         * An int here while the outer hostOid is a String; the two are set separately and no code
         * in this class ties them together.
         */
        private int hostOid;
        private String account;
        private String passwd;

        public String getBaseUrl() {
            return baseUrl;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public int getHostOid() {
            return hostOid;
        }

        public void setHostOid(int hostOid) {
            this.hostOid = hostOid;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getPasswd() {
            return passwd;
        }

        public void setPasswd(String passwd) {
            this.passwd = passwd;
        }
    }

    public String getCmdName() {
        return cmdName;
    }

    public void setCmdName(String cmdName) {
        this.cmdName = cmdName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHostOid() {
        return hostOid;
    }

    public void setHostOid(String hostOid) {
        this.hostOid = hostOid;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public BmcProtocol getProtocol() {
        return protocol;
    }

    public void setProtocol(BmcProtocol protocol) {
        this.protocol = protocol;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public String getIsoResourcePath() {
        return isoResourcePath;
    }

    public void setIsoResourcePath(String isoResourcePath) {
        this.isoResourcePath = isoResourcePath;
    }

    public WebInfo getWebInfo() {
        return webInfo;
    }

    public void setWebInfo(WebInfo webInfo) {
        this.webInfo = webInfo;
    }

    /** The components in the order they were added; duplicates are kept. */
    public List<String> getDiagComps() {
        // Returns the internal list itself, not a copy, so a caller's changes to it change this
        // argument.
        return diagComps;
    }

    /**
     * Appends with no check, so a null is stored as given.
     */
    public void addDiagComp(String diagComp) {
        diagComps.add(diagComp);
    }
}
