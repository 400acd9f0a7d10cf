package com.velvera.ipmi.stunnel;

import com.velvera.ipmi.kvm.authentication.KVMUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A local TLS tunnel (stunnel client) to the remote console ports of a BMC: the BMC side, and,
 * once started, the local address and ports the console connects to.
 */
public class StunnelParameters {
    private final String bmcIP;
    private final List<String> remotePorts;
    private final String command;
    private KVMUser user;
    private int caMode;
    private String stunnelFolder;
    private String stunnelIP = "127.0.0.1";
    private List<Integer> localPorts = new ArrayList<>();

    private StunnelParameters(Builder b) {
        this.bmcIP = b.bmcIP;
        this.remotePorts = Collections.unmodifiableList(new ArrayList<>(b.ports));
        this.command = b.command;
        this.caMode = b.caMode;
    }

    public static class Builder {
        private final String bmcIP;
        private final List<String> ports = new ArrayList<>();
        private String command = "kvm";
        private int caMode;

        public Builder(String bmcIP, String port) {
            this.bmcIP = bmcIP;
            this.ports.add(port);
        }

        public Builder port(String port) {
            ports.add(port);
            return this;
        }

        /** Name of the tunnel section (e.g. "kvm", "sc"). */
        public Builder command(String command) {
            this.command = command;
            return this;
        }

        public Builder caMode(int caMode) {
            this.caMode = caMode;
            return this;
        }

        public StunnelParameters build() {
            return new StunnelParameters(this);
        }
    }

    public String getBMCIP() { return bmcIP; }
    public List<String> getRemotePorts() { return remotePorts; }
    public String getCommand() { return command; }
    public KVMUser getUser() { return user; }
    public void setUser(KVMUser user) { this.user = user; }
    public int getCAMode() { return caMode; }
    public void setCAMode(int caMode) { this.caMode = caMode; }
    public String getStunnelFolder() { return stunnelFolder; }
    void setStunnelFolder(String stunnelFolder) { this.stunnelFolder = stunnelFolder; }
    public String getStunnelIP() { return stunnelIP; }
    void setStunnelIP(String stunnelIP) { this.stunnelIP = stunnelIP; }
    /** Local ports, one for each remote port, in the same order. */
    public List<Integer> getSturnnlPortList() { return localPorts; }
    void setSturnnlPortList(List<Integer> localPorts) { this.localPorts = localPorts; }
    /** The first local port. */
    public String getSturnnlPort() { return localPorts.isEmpty() ? null : String.valueOf(localPorts.get(0)); }
}
