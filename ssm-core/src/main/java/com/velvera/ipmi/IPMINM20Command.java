package com.velvera.ipmi;

import java.util.Arrays;

/**
 * Management Engine / Node Manager 2.0+ commands: Get Device ID and Get Self Test Results of the
 * ME (IPMI v2.0 section 20), Node Manager policy reads, Boot Guard and ME firmware capability
 * queries and the inlet temperature, sent through the interface given (normally a bridged
 * {@link IPMB} interface to the ME).
 */
public class IPMINM20Command extends IPMIDCMOEMCommand {

    public IPMINM20Command(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /** Get Device ID of the ME; null on failure. */
    public DeviceInfo getDeviceID() {
        IPMIMessage response = sendCommand(0x06, 0x01);
        return isOK(response) ? DeviceInfo.fromRaw(response.data) : null;
    }

    /** Get Self Test Results (App 04h): the two result bytes. */
    public byte[] getSelfTestResults() throws IPMIException {
        return sendCommandChecked(0x06, 0x04);
    }

    /** Text of a self test result (IPMI v2.0 section 20.4; 80h is Node Manager specific). */
    public String selfTestResultToString(byte[] result) {
        if (result == null || result.length < 2) {
            return "Unknown";
        }
        switch (result[0] & 0xFF) {
        case 0x55: return "No error. All Self Tests Passed.";
        case 0x56: return "Self Test function not implemented in this controller.";
        case 0x57:
            StringBuilder sb = new StringBuilder("Corrupted or inaccessible data or devices:");
            String[] bits = { "Controller operational firmware corrupted", "Controller update boot block firmware corrupted",
                    "Internal Use Area of BMC FRU corrupted", "SDR Repository empty", "IPMB signal lines do not respond",
                    "Cannot access BMC FRU device", "Cannot access SDR Repository", "Cannot access SEL device" };
            for (int i = 0; i < 8; i++) {
                if ((result[1] & (1 << i)) != 0) {
                    sb.append(' ').append(bits[i]).append(';');
                }
            }
            return sb.toString();
        case 0x58: return "Fatal hardware error.";
        case 0x80: return "Node Manager error: " + ByteUtility.byteToHex(result[1]) + "h.";
        case 0x81: return "Firmware entered recovery bootloader mode.";
        default: return "Device-specific error: " + ByteUtility.bytesToHex(result);
        }
    }

    /** Boot Guard health status bytes. */
    public byte[] getBootGuardHealth() throws IPMIException {
        return OEMCommandTable.sendChecked(ipmiInterface, "me.bootguard.health");
    }

    /** Boot Guard version text. */
    public String getBootGuardVersion() throws IPMIException {
        byte[] d = OEMCommandTable.sendChecked(ipmiInterface, "me.bootguard.version");
        return d.length >= 5 ? (d[3] & 0xFF) + "." + (d[4] & 0xFF) : ByteUtility.bytesToHex(d);
    }

    /** Boot Guard capability byte. */
    public byte getBootGuardCapability() throws IPMIException {
        byte[] d = OEMCommandTable.sendChecked(ipmiInterface, "me.bootguard.capability");
        return d.length > 3 ? d[3] : 0;
    }

    /** ME firmware capabilities (response data as received). */
    public byte[] getMEFWCapabilities() throws IPMIException {
        return OEMCommandTable.sendChecked(ipmiInterface, "me.fw.capabilities");
    }

    /** Inlet temperature in degrees C. */
    public int oemGetInletTemperature() throws IPMIException {
        byte[] d = OEMCommandTable.sendChecked(ipmiInterface, "me.inlet.temperature");
        if (d.length == 0) {
            throw new IPMIException("Empty inlet temperature response");
        }
        return d[d.length - 1];
    }

    /**
     * Get Turbo Synchronization Ratio (D2h) of a CPU socket.
     */
    public byte[] getTurboSynchronizationRatio(byte socket, byte activeCores) throws IPMIException {
        return sendNMChecked(0xD2, socket, activeCores);
    }

    static byte[] tail(byte[] d, int from) {
        return Arrays.copyOfRange(d, Math.min(from, d.length), d.length);
    }
}
