package com.velvera.ipmi;

import java.util.Arrays;

/**
 * An interface to a controller on an IPMB channel behind the BMC: each request is bridged with
 * Send Message (App 34h, track request) and the response read from the Send Message response
 * (IPMI v2.0 section 6.13 / 22.7).
 */
public class IPMB implements IPMIInterface {
    private static final byte BMC_SA = 0x20;

    private final IPMIInterface bmc;
    private byte address;
    private byte channel;
    /** 0 = single bridging (BMC to the target), other values are reserved for double bridging. */
    private int ipmbType;
    private int sequence = 1;

    public IPMB(IPMIInterface bmc) {
        this.bmc = bmc;
    }

    public void setAddress(byte address) { this.address = address; }
    public void setAddress(Byte address) { this.address = address == null ? 0 : address; }
    public void setChannel(byte channel) { this.channel = channel; }
    public void setChannel(Byte channel) { this.channel = channel == null ? 0 : channel; }
    public void setIpmbType(int ipmbType) { this.ipmbType = ipmbType; }
    public byte getAddress() { return address; }
    public byte getChannel() { return channel; }
    public int getIpmbType() { return ipmbType; }

    @Override
    public void initialize(IPMIInterfaceConfig config) {
        bmc.initialize(config);
    }

    private byte[] encapsulate(IPMIMessage request, int seq) {
        byte[] m = new byte[7 + request.data.length];
        m[0] = address;
        m[1] = request.netFnLun;
        m[2] = RMCPPlus.checksum(m, 0, 2);
        m[3] = BMC_SA;
        m[4] = (byte) (seq << 2);
        m[5] = request.cmd;
        System.arraycopy(request.data, 0, m, 6, request.data.length);
        m[m.length - 1] = RMCPPlus.checksum(m, 3, m.length - 1);
        byte[] send = new byte[1 + m.length];
        send[0] = (byte) (0x40 | (channel & 0x0F)); // track request
        System.arraycopy(m, 0, send, 1, m.length);
        return send;
    }

    @Override
    public synchronized IPMIMessage send(IIPMIMessage ipmiMessage) {
        IPMIMessage request = (IPMIMessage) ipmiMessage;
        int seq = sequence;
        sequence = (sequence + 1) & 0x3F;
        IPMIMessage response = bmc.send(new IPMIMessage((byte) (0x06 << 2), (byte) 0x34, encapsulate(request, seq)));
        if (response == null) {
            return null;
        }
        if (response.completionCode != 0) {
            return response;
        }
        byte[] d = response.data;
        if (d.length < 7) {
            // With a tracked request some BMCs answer through Get Message; read it.
            IPMIMessage queued = bmc.send(new IPMIMessage((byte) (0x06 << 2), (byte) 0x33, new byte[0]));
            if (queued == null || queued.completionCode != 0 || queued.data.length < 8) {
                return null;
            }
            d = Arrays.copyOfRange(queued.data, 1, queued.data.length);
        }
        // rqAddr, netFn/LUN, chk, rsAddr, rqSeq/LUN, cmd, cc, data..., chk
        IPMIMessage inner = new IPMIMessage();
        inner.netFnLun = d[1];
        inner.cmd = d[5];
        inner.completionCode = d[6];
        inner.data = Arrays.copyOfRange(d, 7, d.length - 1);
        return inner;
    }

    @Override
    public IPMIMessage receive() {
        return bmc.receive();
    }

    @Override
    public void drop(IIPMIMessage ipmiMessage) {
        bmc.drop(new IPMIMessage((byte) (0x06 << 2), (byte) 0x34, encapsulate((IPMIMessage) ipmiMessage, sequence)));
    }
}
