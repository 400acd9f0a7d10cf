package com.velvera.ipmi;

/**
 * Where and how to reach a BMC. Type 1 is the LAN (RMCP/RMCP+, UDP port 623), type 2 the local
 * KCS system interface. The timeout is in seconds.
 */
public class IPMIInterfaceConfig implements Cloneable {
    public static final int TYPE_LAN = 1;
    public static final int TYPE_KCS = 2;

    private String ip;
    private int port = 623;
    private String userName = "";
    private String password = "";
    /** Requested maximum privilege: 1 callback, 2 user, 3 operator, 4 administrator, 5 OEM. */
    private byte privilege = 4;
    private int timeout = 5;
    private int retry = 2;
    private int type = TYPE_LAN;
    /** RMCP+ cipher suite; 3 = RAKP-HMAC-SHA1, HMAC-SHA1-96, AES-CBC-128. */
    private int cipherSuite = 3;
    /** BMC key (Kg); null or empty means the user password key is used. */
    private byte[] bmcKey;
    /** IPMB slave address for bridged requests; 0 sends to the BMC itself. */
    private byte slave;
    private Object proxyConfig;

    public String getIp() { return ip; }
    public void setIp(String ip) { this.ip = ip; }
    public String getIP() { return ip; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName == null ? "" : userName; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password == null ? "" : password; }
    public byte getPrivilege() { return privilege; }
    public void setPrivilege(byte privilege) { this.privilege = privilege; }
    public int getTimeout() { return timeout; }
    public void setTimeout(int timeout) { this.timeout = timeout; }
    public int getRetry() { return retry; }
    public void setRetry(int retry) { this.retry = retry; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getCipherSuite() { return cipherSuite; }
    public void setCipherSuite(int cipherSuite) { this.cipherSuite = cipherSuite; }
    public byte[] getBmcKey() { return bmcKey; }
    public void setBmcKey(byte[] bmcKey) { this.bmcKey = bmcKey; }
    public byte getSlave() { return slave; }
    public void setSlave(byte slave) { this.slave = slave; }
    public Object getProxyConfig() { return proxyConfig; }
    public void setProxyConfig(Object proxyConfig) { this.proxyConfig = proxyConfig; }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "IPMIInterfaceConfig[ip=" + ip + ", port=" + port + ", user=" + userName + ", privilege=" + privilege
                + ", type=" + type + ", timeout=" + timeout + "]";
    }
}
