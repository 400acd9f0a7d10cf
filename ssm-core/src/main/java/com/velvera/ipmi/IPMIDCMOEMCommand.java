package com.velvera.ipmi;

import java.util.Arrays;

/**
 * Intel Node Manager commands (net function 2Eh, Intel IANA 000157h, Intel Intelligent Power Node
 * Manager specification), sent to the Management Engine through the interface given (normally a
 * bridged {@link IPMB} interface).
 */
public class IPMIDCMOEMCommand extends IPMICommand {
    static final int NETFN_NM = 0x2E;
    static final byte[] INTEL_IANA = { 0x57, 0x01, 0x00 };

    public IPMIDCMOEMCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /** Sends an NM command with the IANA prefix. */
    IPMIMessage sendNM(int cmd, byte... data) {
        byte[] d = new byte[3 + data.length];
        System.arraycopy(INTEL_IANA, 0, d, 0, 3);
        System.arraycopy(data, 0, d, 3, data.length);
        return sendCommand(NETFN_NM, cmd, d);
    }

    /** Response data after the echoed IANA; throws on failure. */
    byte[] sendNMChecked(int cmd, byte... data) throws IPMIException {
        IPMIMessage response = sendNM(cmd, data);
        if (response == null) {
            throw new IPMIException("No response to Node Manager command " + ByteUtility.byteToHex((byte) cmd));
        }
        if (response.completionCode != 0) {
            throw new IPMIException(response, GlobalDefine.getCompletionCodeString(response.completionCode));
        }
        return response.data.length >= 3 ? Arrays.copyOfRange(response.data, 3, response.data.length) : new byte[0];
    }

    /**
     * Enable/Disable Node Manager Policy Control (C0h).
     *
     * @param flags 0/1 global disable/enable, 2/3 per domain, 4/5 per policy
     */
    public void enableDisableNodeManagerPolicyControl(byte flags, byte domainID, byte policyID) throws IPMIException {
        sendNMChecked(0xC0, flags, domainID, policyID);
    }

    public NodeManagerPolicySetting createNodeManagerPolicySetting() {
        return new NodeManagerPolicySetting();
    }

    /** Set Node Manager Policy (C1h). */
    public void setNodeManagerPolicy(NodeManagerPolicySetting s) throws IPMIException {
        byte[] d = new byte[15];
        d[0] = (byte) ((s.domainID & 0x0F) | (s.policyEnabled ? 0x10 : 0));
        d[1] = s.policyID;
        d[2] = s.policyConfig;
        d[3] = s.PolicyException;
        System.arraycopy(s.powerLimit, 0, d, 4, 2);
        System.arraycopy(s.correctionTimeLimit, 0, d, 6, 4);
        System.arraycopy(s.policyTriggerLimit, 0, d, 10, 2);
        System.arraycopy(s.statisticsReportingPeriod, 0, d, 12, 2);
        sendNMChecked(0xC1, Arrays.copyOf(d, 14));
    }

    /** Get Node Manager Policy (C2h), raw response. */
    public IPMIMessage getNodeManagerPolicyCommand(byte domainID, byte policyID) {
        return sendNM(0xC2, domainID, policyID);
    }

    /**
     * Get Node Manager Statistics (C8h).
     *
     * @param mode 01h global power statistics
     */
    public NodeManagerStatistics getNodeManagerStatistics(byte mode, byte domainID, byte policyID) throws IPMIException {
        return NodeManagerStatistics.fromRaw(sendNMChecked(0xC8, mode, domainID, policyID));
    }

    /** Reset Node Manager Statistics (C7h). */
    public void resetNodeManagerStatistics(byte mode, byte domainID, byte policyID) throws IPMIException {
        sendNMChecked(0xC7, mode, domainID, policyID);
    }

    /** Get Node Manager Capabilities (C9h). */
    public NodeManagerCapabilities getNodeManagerCapabilities(byte domainID, byte policyTriggerType) throws IPMIException {
        return NodeManagerCapabilities.fromRaw(sendNMChecked(0xC9, domainID, policyTriggerType));
    }

    /** Get Node Manager Version (CAh). */
    public NodeManagerVersion getNodeManagerVersion() throws IPMIException {
        IPMIMessage response = sendNM(0xCA);
        if (response == null) {
            throw new IPMIException("No response to Get Node Manager Version");
        }
        if (response.completionCode != 0) {
            throw new IPMIException(response, GlobalDefine.getCompletionCodeString(response.completionCode));
        }
        return NodeManagerVersion.fromRaw(response.data);
    }

    /** Set Node Manager Alert Destination (CEh). */
    public void setNodeManagerAlertDestination(NodeManagerAlertDestination a) throws IPMIException {
        sendNMChecked(0xCE, (byte) (a.channelNumber & 0x0F), a.destinationSelector, a.alertStringSelector);
    }

    /** Get Node Manager Alert Destination (CFh). */
    public NodeManagerAlertDestination getNodeManagerAlertDestination() throws IPMIException {
        IPMIMessage response = sendNM(0xCF);
        if (response == null) {
            throw new IPMIException("No response to Get Node Manager Alert Destination");
        }
        if (response.completionCode != 0) {
            throw new IPMIException(response, GlobalDefine.getCompletionCodeString(response.completionCode));
        }
        return NodeManagerAlertDestination.fromRaw(response.data);
    }

    /** Policy of Set Node Manager Policy; multi-byte fields are LS byte first. */
    public static class NodeManagerPolicySetting {
        public byte domainID;
        public boolean policyEnabled = true;
        public byte policyID;
        /** Policy trigger type (bits 3:0), policy type (6:4), storage option (bit 7). */
        public byte policyConfig;
        /** Policy exception actions: bit 0 send alert, bit 1 shut down system. */
        public byte PolicyException;
        public byte[] powerLimit = new byte[2];
        public byte[] correctionTimeLimit = new byte[4];
        public byte[] policyTriggerLimit = new byte[2];
        public byte[] statisticsReportingPeriod = new byte[2];
    }

    /** Get Node Manager Policy response; multi-byte fields are LS byte first. */
    public static class NodeManagerPolicy {
        private final IPMIDCMOEMCommand command;
        public byte[] manufacturersID = new byte[3];
        public byte domainIDAndPolicyState;
        public byte policyConfig;
        public byte policyException;
        public byte[] powerLimit = new byte[2];
        public byte[] correctionTimeLimit = new byte[4];
        public byte[] policyTriggerLimit = new byte[2];
        public byte[] statisticsReportingPeriod = new byte[2];

        public NodeManagerPolicy(IPMIDCMOEMCommand command) {
            this.command = command;
        }

        public IPMIDCMOEMCommand getCommand() {
            return command;
        }

        /** Parses the response data (starting with the IANA). */
        public void fromRaw(byte[] d) {
            if (d == null || d.length < 16) {
                throw new IllegalArgumentException("Short Get Node Manager Policy response");
            }
            manufacturersID = Arrays.copyOfRange(d, 0, 3);
            domainIDAndPolicyState = d[3];
            policyConfig = d[4];
            policyException = d[5];
            powerLimit = Arrays.copyOfRange(d, 6, 8);
            correctionTimeLimit = Arrays.copyOfRange(d, 8, 12);
            policyTriggerLimit = Arrays.copyOfRange(d, 12, 14);
            statisticsReportingPeriod = Arrays.copyOfRange(d, 14, 16);
        }
    }

    /**
     * Get Node Manager Statistics response. The readings are kept MS byte first; the timestamp
     * and reporting period as received (LS byte first).
     */
    public static class NodeManagerStatistics {
        public byte[] current = new byte[2];
        public byte[] minimum = new byte[2];
        public byte[] maximum = new byte[2];
        public byte[] average = new byte[2];
        public byte[] timeStamp = new byte[4];
        public byte[] statisticsReportingPeriod = new byte[4];
        public byte domainIdAndPolicyState;

        static byte[] msFirst(byte[] d, int off) {
            return new byte[] { d[off + 1], d[off] };
        }

        public static NodeManagerStatistics fromRaw(byte[] d) throws IPMIException {
            if (d.length < 17) {
                throw new IPMIException("Short Get Node Manager Statistics response");
            }
            NodeManagerStatistics s = new NodeManagerStatistics();
            s.current = msFirst(d, 0);
            s.minimum = msFirst(d, 2);
            s.maximum = msFirst(d, 4);
            s.average = msFirst(d, 6);
            s.timeStamp = Arrays.copyOfRange(d, 8, 12);
            s.statisticsReportingPeriod = Arrays.copyOfRange(d, 12, 16);
            s.domainIdAndPolicyState = d[16];
            return s;
        }
    }

    /** Get Node Manager Capabilities response; multi-byte fields are LS byte first. */
    public static class NodeManagerCapabilities {
        public byte maxCurrentSettings;
        public byte[] maxValue = new byte[2];
        public byte[] minValue = new byte[2];
        public byte[] minCorrectionTime = new byte[4];
        public byte[] maxCorrectionTime = new byte[4];
        public byte[] minStatisticsReportingPeriod = new byte[2];
        public byte[] maxStatisticsReportingPeriod = new byte[2];
        public byte domainLimitingScope;

        public static NodeManagerCapabilities fromRaw(byte[] d) throws IPMIException {
            if (d.length < 18) {
                throw new IPMIException("Short Get Node Manager Capabilities response");
            }
            NodeManagerCapabilities c = new NodeManagerCapabilities();
            c.maxCurrentSettings = d[0];
            c.maxValue = Arrays.copyOfRange(d, 1, 3);
            c.minValue = Arrays.copyOfRange(d, 3, 5);
            c.minCorrectionTime = Arrays.copyOfRange(d, 5, 9);
            c.maxCorrectionTime = Arrays.copyOfRange(d, 9, 13);
            c.minStatisticsReportingPeriod = Arrays.copyOfRange(d, 13, 15);
            c.maxStatisticsReportingPeriod = Arrays.copyOfRange(d, 15, 17);
            c.domainLimitingScope = d[17];
            return c;
        }
    }

    /** Get Node Manager Version response. */
    public static class NodeManagerVersion {
        public byte[] manufacturersID = new byte[0];
        /** 01h = 1.0, 02h = 1.5, 03h = 2.0, 04h = 2.5, 05h = 3.0, ... */
        public byte nodeManagerVersion;
        public byte ipmiInterfaceVersion;
        public byte patchVersion;
        public byte majorFirmwareRevision;
        public byte minorFirmwareRevision;

        public static NodeManagerVersion fromRaw(byte[] d) throws IPMIException {
            if (d.length < 8) {
                throw new IPMIException("Short Get Node Manager Version response");
            }
            NodeManagerVersion v = new NodeManagerVersion();
            v.manufacturersID = Arrays.copyOfRange(d, 0, 3);
            v.nodeManagerVersion = d[3];
            v.ipmiInterfaceVersion = d[4];
            v.patchVersion = d[5];
            v.majorFirmwareRevision = d[6];
            v.minorFirmwareRevision = d[7];
            return v;
        }
    }

    /** Get Node Manager Alert Destination response. */
    public static class NodeManagerAlertDestination {
        public byte[] manufacturersID = new byte[3];
        public byte channelNumber;
        public byte destinationSelector;
        public byte alertStringSelector;

        public static NodeManagerAlertDestination fromRaw(byte[] d) throws IPMIException {
            if (d.length < 6) {
                throw new IPMIException("Short Get Node Manager Alert Destination response");
            }
            NodeManagerAlertDestination a = new NodeManagerAlertDestination();
            a.manufacturersID = Arrays.copyOfRange(d, 0, 3);
            a.channelNumber = (byte) (d[3] & 0x0F);
            a.destinationSelector = d[4];
            a.alertStringSelector = d[5];
            return a;
        }
    }

    /** Receives the progress of a long firmware operation. */
    public interface Progress {
        /** Percentage done, 0-100. */
        void setValue(int value);

        /** A status text of the operation. */
        void message(String message);

        /** Units (bytes, seconds) still to go. */
        void left(long remaining);
    }
}
