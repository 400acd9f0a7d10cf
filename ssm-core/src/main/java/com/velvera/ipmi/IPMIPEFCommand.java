package com.velvera.ipmi;

/**
 * Platform Event Filtering configuration (Sensor/Event net function 04h, Set PEF Configuration
 * Parameters 12h, IPMI v2.0 section 30).
 */
public class IPMIPEFCommand extends IPMICommand {
    private static final int NETFN_SE = 0x04;
    private static final byte LAN_CHANNEL = 0x01;

    public IPMIPEFCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    private boolean setParameter(int parameter, byte... value) {
        byte[] d = new byte[1 + value.length];
        d[0] = (byte) parameter;
        System.arraycopy(value, 0, d, 1, value.length);
        return isOK(sendCommand(NETFN_SE, 0x12, d));
    }

    /** PEF Control (parameter 1): bit 0 enable PEF. */
    public boolean setPEFControl(byte value) {
        return setParameter(1, value);
    }

    /** PEF Action Global Control (parameter 2): bit 0 enable alert action. */
    public boolean setPEFActionGlobalControl(byte value) {
        return setParameter(2, value);
    }

    /** An event filter entry (parameter 6) matching every event, alert action, given policy. */
    private boolean setEventFilter(byte entry, boolean enabled, byte alertPolicy) {
        byte[] f = new byte[21];
        f[0] = (byte) (entry & 0x7F);
        f[1] = (byte) (enabled ? 0x80 : 0x00); // enabled, software configurable
        f[2] = 0x01; // alert
        f[3] = (byte) (alertPolicy & 0x0F);
        f[4] = 0x00; // any severity
        f[5] = (byte) 0xFF; // any generator
        f[6] = (byte) 0xFF;
        f[7] = (byte) 0xFF; // any sensor type
        f[8] = (byte) 0xFF; // any sensor
        f[9] = (byte) 0xFF; // any event trigger
        f[10] = (byte) 0xFF; // any offset
        f[11] = (byte) 0xFF;
        // event data 1..3: AND mask 0 (no comparison)
        return setParameter(6, f);
    }

    public boolean setDefaultEventFilterTableEntry(byte entry, byte alertPolicy) {
        return setEventFilter(entry, true, alertPolicy);
    }

    public boolean setDefaultEventFilterTableEntryForATEN(byte entry, byte alertPolicy) {
        return setEventFilter(entry, true, alertPolicy);
    }

    public boolean setDefaultDisableEventFilterTableEntryForATEN(byte entry) {
        return setEventFilter(entry, false, (byte) 0);
    }

    /**
     * An alert policy table entry (parameter 9).
     *
     * @param policyNumber policy set number
     * @param channel channel of the destination
     * @param destination LAN alert destination selector
     */
    public boolean setAlertPolicyTableEntry(byte entry, byte policyNumber, boolean enable, byte channel, byte destination) {
        byte policy = (byte) (((policyNumber & 0x0F) << 4) | (enable ? 0x08 : 0x00)); // always send to this destination
        byte target = (byte) (((channel & 0x0F) << 4) | (destination & 0x0F));
        return setParameter(9, (byte) (entry & 0x7F), policy, target, (byte) 0x00);
    }

    /** An enabled alert policy entry to a destination of the LAN channel. */
    public boolean setDefaultAlertPolicyTableEntry(byte entry, byte policyNumber, byte destination) {
        return setAlertPolicyTableEntry(entry, policyNumber, true, LAN_CHANNEL, destination);
    }
}
