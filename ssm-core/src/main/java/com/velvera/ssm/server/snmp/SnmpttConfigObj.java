/*
 * Holds one parsed snmptt event entry as plain string fields, all null until set.
 * SnmpttConfigParser fills the name and OID from the EVENT line, and host, service, status,
 * message and the whole line from the EXEC line. toString prints six of the fields, one per line,
 * and leaves out the exec line.
 */
package com.velvera.ssm.server.snmp;

import java.io.Serializable;

/**
* SnmpttConfigObj.java
* 
* The class is a custom POJO implementation based on Serializable interface,
* it provides the structure and stores data of snmptt event configurations.
* 
*/
public class SnmpttConfigObj implements Serializable {
    private static final long serialVersionUID = 1L;
    private String mName = null;
    private String mOid = null;
    private String mHost = null;
    private String mService = null;
    private String mStatus = null;
    private String mMessage = null;
    /**
     * Keeps the EXEC line exactly as read, while host, service, status and message hold single
     * tokens split out of that same line.
     */
    private String mExecLine = null;
    
    public String getName() {
        return mName;
    }
    public void setName(String aName) {
        this.mName = aName;
    }
    public String getOid() {
        return mOid;
    }
    public void setOid(String aOid) {
        this.mOid = aOid;
    }
    public String getHost() {
        return mHost;
    }
    public void setHost(String aHost) {
        this.mHost = aHost;
    }
    public String getService() {
        return mService;
    }
    public void setService(String aService) {
        this.mService = aService;
    }
    public String getStatus() {
        return mStatus;
    }
    public void setStatus(String aStatus) {
        this.mStatus = aStatus;
    }
    public String getMessage() {
        return mMessage;
    }
    public void setMessage(String aMessage) {
        this.mMessage = aMessage;
    }
    public String getExecLine() {
        return mExecLine;
    }

    public void setExecLine(String aExecLine) {
        this.mExecLine = aExecLine;
    }
    
    @Override
    public String toString() {
        // A field that was never set is printed as "null", because StringBuilder appends that text
        // for a null String. For example, an entry with only a name and OID shows "Host = null".
        StringBuilder sb = new StringBuilder();
        sb.append("Name = ");
        sb.append(this.getName());
        sb.append("\n");
        sb.append("Oid = ");
        sb.append(this.getOid());
        sb.append("\n");
        sb.append("Host = ");
        sb.append(this.getHost());
        sb.append("\n");
        sb.append("Service = ");
        sb.append(this.getService());
        sb.append("\n");
        sb.append("Status = ");
        sb.append(this.getStatus());
        sb.append("\n");
        sb.append("Message = ");
        sb.append(this.getMessage());
        sb.append("\n");
        return sb.toString();
    }
}
