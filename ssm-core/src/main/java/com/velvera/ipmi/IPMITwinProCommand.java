package com.velvera.ipmi;

import java.util.Arrays;

/**
 * Requests of multi-node (TwinPro) chassis: node and backplane identification and the chassis
 * microcontroller (MCU) reached through the BMC.
 */
public class IPMITwinProCommand extends IPMICommand {
    /** Device type of the last identification (1 = TwinPro node). */
    public byte deviceType;
    private byte configID;
    private byte bpLocation;
    private byte nodeID;

    public IPMITwinProCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /** Whether the firmware answers the TwinPro identification request (and reads it). */
    public boolean isSupportTwinProCommand() {
        IPMIMessage response = OEMCommandTable.send(ipmiInterface, "twinpro.identify");
        if (!isOK(response) || response.data.length < 4) {
            return false;
        }
        deviceType = response.data[0];
        configID = response.data[1];
        bpLocation = response.data[2];
        nodeID = response.data[3];
        return true;
    }

    private void identify() {
        if (!isSupportTwinProCommand()) {
            throw new IllegalStateException("TwinPro identification not available");
        }
    }

    public int getConfigID() { identify(); return configID & 0xFF; }
    public int getBPLocation() { identify(); return bpLocation & 0xFF; }
    public int getNodeID() { identify(); return nodeID & 0xFF; }

    /** MCU firmware version bytes; null on failure. */
    public byte[] getMCUVersion() {
        IPMIMessage response = OEMCommandTable.send(ipmiInterface, "twinpro.mcu.version");
        return isOK(response) ? response.data : null;
    }

    /**
     * Write-read to the MCU.
     *
     * @return the bytes read; empty on failure
     */
    public byte[] sendTwinPro80hCommand(byte readCount, byte[] dataToWrite) {
        byte[] extra = new byte[1 + dataToWrite.length];
        extra[0] = readCount;
        System.arraycopy(dataToWrite, 0, extra, 1, dataToWrite.length);
        IPMIMessage response = OEMCommandTable.send(ipmiInterface, "twinpro.mcu.80h", extra);
        return isOK(response) ? response.data : new byte[0];
    }

    /** Node power states of the chassis. */
    public TwinProMCU getTwinProMCU() {
        IPMIMessage response = OEMCommandTable.send(ipmiInterface, "twinpro.mcu.nodes");
        TwinProMCU mcu = new TwinProMCU();
        if (isOK(response)) {
            mcu.nodeSize = response.data.length;
            mcu.pson = Arrays.copyOf(response.data, response.data.length);
        }
        return mcu;
    }

    /** Power-on (PSON) state of each node of the chassis. */
    public static class TwinProMCU {
        public int nodeSize;
        public byte[] pson = new byte[0];

        public String displayPsonString(byte node) {
            if (node < 0 || node >= pson.length) {
                return "N/A";
            }
            return pson[node] != 0 ? "Active" : "Inactive";
        }
    }
}
