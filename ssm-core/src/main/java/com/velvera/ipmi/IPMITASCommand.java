package com.velvera.ipmi;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * System Info Parameters (App 58h/59h, IPMI v2.0 section 22.14) and the in-band agent (TAS)
 * information the host publishes through them.
 */
public class IPMITASCommand extends IPMICommand {
    private static final int NETFN_APP = 0x06;
    /** OEM parameter selectors where the agent stores its information. */
    static final byte PARAM_TAS_INFO = (byte) 0xC0;
    static final byte PARAM_TAS_UPDATE_TIME = (byte) 0xC1;

    public IPMITASCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /**
     * Get System Info Parameters.
     *
     * @param request get-parameter flag, parameter selector, set selector, block selector
     */
    public IPMIMessage getSystemInfoParametersCommand(byte[] request) {
        return sendCommand(NETFN_APP, 0x59, request);
    }

    /** Set System Info Parameters. */
    public IPMIMessage setSystemInfoParametersCommand(byte parameter, byte[] value) {
        byte[] d = new byte[1 + value.length];
        d[0] = parameter;
        System.arraycopy(value, 0, d, 1, value.length);
        return sendCommand(NETFN_APP, 0x58, d);
    }

    private byte[] readParameter(byte parameter) {
        IPMIMessage response = getSystemInfoParametersCommand(new byte[] { 0x00, parameter, 0x00, 0x00 });
        if (!isOK(response) || response.data.length < 2) {
            return null;
        }
        return Arrays.copyOfRange(response.data, 1, response.data.length);
    }

    /** The agent information block; null when the BMC has none. */
    public byte[] getTASInfoArray() {
        return readParameter(PARAM_TAS_INFO);
    }

    /** The agent's last update time (seconds since 1970, LS byte first); null when absent. */
    public byte[] getTASLastUpdateTime() {
        return readParameter(PARAM_TAS_UPDATE_TIME);
    }

    public TASInfo createTASInfo(byte[] raw) {
        return TASInfo.fromRaw(raw);
    }

    /**
     * Agent information: status byte, then "version;build" as text.
     */
    public static class TASInfo {
        public boolean isnull = true;
        public String status = "";
        public String version = "";
        public String build = "";
        public String lastUpdateTime = "";

        static TASInfo fromRaw(byte[] raw) {
            TASInfo t = new TASInfo();
            if (raw == null || raw.length < 2) {
                return t;
            }
            boolean allEmpty = true;
            for (byte b : raw) {
                allEmpty &= (b == 0 || b == (byte) 0xFF);
            }
            if (allEmpty) {
                return t;
            }
            t.isnull = false;
            switch (raw[0]) {
            case 0x01: t.status = "Running"; break;
            case 0x02: t.status = "Stopped"; break;
            default: t.status = "Unknown"; break;
            }
            String text = new String(raw, 1, raw.length - 1, StandardCharsets.US_ASCII).replace("\0", "").trim();
            String[] parts = text.split(";", 2);
            t.version = parts[0].trim();
            t.build = parts.length > 1 ? parts[1].trim() : "";
            return t;
        }

        public void createLastUpdateTime(byte[] raw) {
            if (raw == null || raw.length < 4) {
                lastUpdateTime = "";
                return;
            }
            lastUpdateTime = ByteUtility.fourByteToDateFormat2(Arrays.copyOf(raw, 4));
        }
    }
}
