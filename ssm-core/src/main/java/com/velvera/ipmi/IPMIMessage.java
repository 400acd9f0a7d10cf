package com.velvera.ipmi;

/**
 * IPMI message-layer request/response. netFnLun holds the net function in its upper six bits and
 * the LUN in the lower two; a response carries its completion code apart from its data.
 */
public class IPMIMessage implements IIPMIMessage {
    public byte netFnLun;
    public byte cmd;
    public byte completionCode;
    public byte[] data = new byte[0];

    public IPMIMessage() {
    }

    public IPMIMessage(byte netFnLun, byte cmd, byte[] data) {
        setCommandAndData(netFnLun, cmd, data);
    }

    public void setCommand(byte netFnLun, byte cmd) {
        this.netFnLun = netFnLun;
        this.cmd = cmd;
    }

    public void setData(byte[] data) {
        this.data = (data == null) ? new byte[0] : data;
    }

    public void setCommandAndData(byte netFnLun, byte cmd, byte[] data) {
        setCommand(netFnLun, cmd);
        setData(data);
    }

    public int getNetFn() {
        return (netFnLun & 0xFF) >> 2;
    }

    public int getLun() {
        return netFnLun & 0x03;
    }

    /**
     * A response's net function is odd (request net function + 1).
     */
    public boolean isResponse() {
        return (getNetFn() & 0x01) == 1;
    }

    @Override
    public byte[] raw() {
        int extra = isResponse() ? 3 : 2;
        byte[] raw = new byte[data.length + extra];
        raw[0] = netFnLun;
        raw[1] = cmd;
        if (isResponse()) {
            raw[2] = completionCode;
        }
        System.arraycopy(data, 0, raw, extra, data.length);
        return raw;
    }

    @Override
    public String toString() {
        return "NetFn=" + ByteUtility.byteToHex((byte) getNetFn()) + " Cmd=" + ByteUtility.byteToHex(cmd)
                + " CC=" + ByteUtility.byteToHex(completionCode) + " Data=" + ByteUtility.bytesToHex(data);
    }
}
