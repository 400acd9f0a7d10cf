package com.velvera.ipmi;

/**
 * Chassis commands (Chassis net function 00h, IPMI v2.0 section 28).
 */
public class IPMIChassisCommand extends IPMICommand {
    private static final int NETFN_CHASSIS = 0x00;

    public IPMIChassisCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /** Get Chassis Status (cmd 01h). */
    public IPMIMessage getChassisStatusCommand() {
        return sendCommand(NETFN_CHASSIS, 0x01);
    }

    /** Current power state bit of Get Chassis Status. */
    public boolean isPowerOn() throws IPMIException {
        byte[] d = sendCommandChecked(NETFN_CHASSIS, 0x01);
        if (d.length < 1) {
            throw new IPMIException("Empty Get Chassis Status response");
        }
        return (d[0] & 0x01) != 0;
    }

    /** Chassis Control (cmd 02h). */
    private boolean chassisControl(int control) {
        return isOK(sendCommand(NETFN_CHASSIS, 0x02, (byte) control));
    }

    public boolean powerDown() { return chassisControl(0x00); }
    public boolean powerUp() { return chassisControl(0x01); }
    public boolean powerCycle() { return chassisControl(0x02); }
    public boolean reset() { return chassisControl(0x03); }
    public boolean diagnosticInterrupt() { return chassisControl(0x04); }
    /** Soft shutdown via ACPI overtemperature emulation. */
    public boolean softShutdown() { return chassisControl(0x05); }

    /** Chassis Identify (cmd 04h): on until turned off, or off. */
    public boolean setChassisIdentify(boolean on) {
        return isOK(sendCommand(NETFN_CHASSIS, 0x04, (byte) 0x00, (byte) (on ? 0x01 : 0x00)));
    }

    /**
     * Set System Boot Options (cmd 08h), boot flags (parameter 5): valid for the next boot only,
     * legacy boot, the given device.
     */
    public boolean setBootDeviceOption(GlobalDefine.BootDevice bootDevice) {
        byte flags = (byte) (bootDevice == GlobalDefine.BootDevice.NO_OVERRIDE ? 0x00 : 0x80);
        return isOK(sendCommand(NETFN_CHASSIS, 0x08, (byte) 0x05, flags, (byte) (bootDevice.getSelector() << 2),
                (byte) 0x00, (byte) 0x00, (byte) 0x00));
    }
}
