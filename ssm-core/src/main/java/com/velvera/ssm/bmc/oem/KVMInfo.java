/*
 * Read-only holder for a KVM port, CA mode and stunnel version; the constructor sets all three and
 * only getters follow.
 */
package com.velvera.ssm.bmc.oem;

public class KVMInfo {
    
    private int CAMode = 0;
    private int port = -1;
    private int stunnelVer = -1;

    /**
     * Argument order is port, CAMode, stunnelVer, which differs from the field order above.
     */
    public KVMInfo(int port, int CAMode, int stunnelVer)
    {
        this.port = port;
        this.CAMode = CAMode;
        this.stunnelVer = stunnelVer;
    }

    public int getCAMode()
    {
        return this.CAMode;
    }

    public int getPort()
    {
        return this.port;
    }
    
    public int getStunnelVersion()
    {
        return this.stunnelVer;
    }
}
