/*
 * Holds one host row of a web-command dialog: the host's name and alias, its addresses, its IPMI
 * and Wake-on-LAN settings, a checked flag, the id of the task run for it and a free-form data
 * map. Rows count as equal when their ids match or their host names match, and hashCode returns
 * one constant so hashing stays consistent with that rule. Jackson writes and reads the host field
 * under the JSON name hostName.
 */
package com.velvera.ssm.server.web.monitor.host;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.velvera.ssm.tasks.ITaskIdAware;

import java.util.HashMap;
import java.util.Map;

import org.apache.wicket.util.io.IClusterable;

public class WebCmdDialogObj implements IClusterable, ITaskIdAware {
    private static final long   serialVersionUID = 1L;

    private long                id;
    private boolean             checked;
    private @JsonProperty("hostName") String              host;
    private String              alias;
    private String              status;
    private String              wolMacAddress;
    private String              ipmiId;
    private String              ipmiPassword;
    private String              address;
    private String              ipmiAddress;
    private int                 nrpeKeypairPort;

    /**
     * Set through ITaskIdAware and stays 0 until a task id is assigned; the exec panel reads it to
     * look up the task behind a row.
     */
    private long                taskId;

    private int                 instanceId;

    /**
     * Extra per-row values keyed by name, held in a plain HashMap: a second addData with the same
     * key overwrites the first, and null keys and values are accepted.
     */
    private Map<String, Object> data = new HashMap<String, Object>();

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(getClass().getSimpleName()).append("[");
        // Host and address print as host:address, and either prints as null when it is unset.
        sb.append(host).append(":").append(address);
        // The map is appended only when it has entries, giving for example WebCmdDialogObj[h1:a1,
        // {k=v}]@7b, where 7b is the hex form of the constant hash 123.
        if (data.size() > 0) {
            sb.append(", ").append(data.toString());
        }
        sb.append("]");
        sb.append("@").append(Integer.toHexString(hashCode()));
        return sb.toString();
    }

    /**
     * @return the address
     */
    public String getAddress() {
        return address;
    }

    /**
     * @param address
     *            the address to set
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * @return the wolMacAddress
     */
    public String getWolMacAddress() {
        return wolMacAddress;
    }

    /**
     * @param wolMacAddress
     *            the wolMacAddress to set
     */
    public void setWolMacAddress(String wolMacAddress) {
        this.wolMacAddress = wolMacAddress;
    }

    /**
     * @return the ipmiId
     */
    public String getIpmiId() {
        return ipmiId;
    }

    /**
     * @param ipmiId
     *            the ipmiId to set
     */
    public void setIpmiId(String ipmiId) {
        this.ipmiId = ipmiId;
    }

    /**
     * @return the ipmiPassword
     */
    public String getIpmiPassword() {
        return ipmiPassword;
    }

    /**
     * @param ipmiPassword
     *            the ipmiPassword to set
     */
    public void setIpmiPassword(String ipmiPassword) {
        this.ipmiPassword = ipmiPassword;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIpmiAddress() {
        return ipmiAddress;
    }

    public void setIpmiAddress(String ipmiAddress) {
        this.ipmiAddress = ipmiAddress;
    }

    public int getNrpeKeypairPort() {
        return nrpeKeypairPort;
    }

    public void setNrpeKeypairPort(int nrpeKeypairPort) {
        this.nrpeKeypairPort = nrpeKeypairPort;
    }

    /** {@inheritDoc} */
    public long getTaskId() {
        return taskId;
    }

    /** {@inheritDoc} */
    @Override
    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    @Override
    public boolean equals(Object aObj) {
        // Anything that is not a WebCmdDialogObj, including null, is unequal, because instanceof
        // is false for null.
        if (!(aObj instanceof WebCmdDialogObj))
            return false;
        WebCmdDialogObj obj = (WebCmdDialogObj) aObj;
        // A match on id alone is enough, so two rows whose ids were never set both hold 0 and
        // compare equal. A null host never matches by name.
        if (id == obj.id || (host != null && host.equals(obj.host)))
            return true;
        // Neither key matched, so this falls back to Object identity.
        return super.equals(aObj);
    }

    @Override
    public int hashCode() {
        int hash = 123;
        Long theId = Long.valueOf(id);
        // equals matches rows on the id alone or on the host alone, so every row must share
        // the same hash value to stay consistent with it.
        return hash;

    }

    /**
     * Replaces any earlier value stored under the same key.
     */
    public void addData(String aKey, Object aValue) {
        data.put(aKey, aValue);
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(String aKey) {
        return (T) data.get(aKey);
    }

}
