package com.velvera.ipmi;

import java.io.ByteArrayOutputStream;

/**
 * FRU inventory device commands (Storage net function 0Ah, IPMI v2.0 section 34).
 */
public class IPMIFRUCommand extends IPMICommand {
    private static final int NETFN_STORAGE = 0x0A;
    private static final int CHUNK = 16;

    public IPMIFRUCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /** Get FRU Inventory Area Info (cmd 10h): area size in bytes; -1 on failure. */
    public int getFRUInventoryAreaSize(byte fruID) {
        IPMIMessage response = sendCommand(NETFN_STORAGE, 0x10, fruID);
        if (!isOK(response) || response.data.length < 3) {
            MessageCenter.getInstance().put("Get FRU Inventory Area Info failed: "
                    + (response == null ? "no response" : GlobalDefine.getCompletionCodeString(response.completionCode)));
            return -1;
        }
        return (response.data[0] & 0xFF) | ((response.data[1] & 0xFF) << 8);
    }

    /** Read FRU Data (cmd 11h) of the whole area. */
    public byte[] readFRUData(byte fruID) {
        int size = getFRUInventoryAreaSize(fruID);
        if (size <= 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (out.size() < size) {
            int offset = out.size();
            int count = Math.min(CHUNK, size - offset);
            IPMIMessage response = sendCommand(NETFN_STORAGE, 0x11, fruID, (byte) offset, (byte) (offset >> 8), (byte) count);
            if (!isOK(response) || response.data.length < 2) {
                MessageCenter.getInstance().put("Read FRU Data failed at offset " + offset + ": "
                        + (response == null ? "no response" : GlobalDefine.getCompletionCodeString(response.completionCode)));
                return null;
            }
            int got = response.data[0] & 0xFF;
            if (got == 0) {
                break;
            }
            out.write(response.data, 1, Math.min(got, response.data.length - 1));
        }
        return out.toByteArray();
    }

    /** The parsed FRU of a device; null on failure (reason on MessageCenter). */
    public FRUInfo getFRUData(byte fruID) {
        byte[] raw = readFRUData(fruID);
        return raw == null ? null : FRUInfo.fromRaw(raw);
    }
}
