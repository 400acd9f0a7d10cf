package com.velvera.ipmi;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * SDR repository commands (Storage net function 0Ah, IPMI v2.0 section 33) and Get Sensor
 * Reading (Sensor/Event net function 04h).
 */
public class IPMISDRCommand extends IPMICommand {
    private static final int NETFN_SENSOR = 0x04;
    private static final int NETFN_STORAGE = 0x0A;
    private static final int READ_CHUNK = 16;

    public IPMISDRCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /** Get SDR Repository Info (cmd 20h). */
    public IPMIMessage getSDRRepositoryInfoCommand() {
        return sendCommand(NETFN_STORAGE, 0x20);
    }

    public SDRInfo getSDRRepositoryInfoModal() {
        IPMIMessage response = getSDRRepositoryInfoCommand();
        return isOK(response) ? SDRInfo.fromRaw(response.data) : null;
    }

    /** Reserve SDR Repository (cmd 22h); two bytes, or null. */
    public byte[] getSDRReservationID() {
        IPMIMessage response = sendCommand(NETFN_STORAGE, 0x22);
        if (!isOK(response) || response.data.length < 2) {
            return null;
        }
        return Arrays.copyOf(response.data, 2);
    }

    /**
     * Get SDR (cmd 23h). The response data starts with the next record ID (2 bytes).
     *
     * @param bytesToRead FFh reads the whole record
     */
    public IPMIMessage getSDRCommand(byte[] reservationID, byte[] recordID, byte offset, byte bytesToRead) {
        byte[] rid = reservationID == null ? new byte[2] : reservationID;
        return sendCommand(NETFN_STORAGE, 0x23, rid[0], rid[1], recordID[0], recordID[1], offset, bytesToRead);
    }

    /** Get Sensor Reading (cmd 2Dh). */
    public IPMIMessage getSensorReadingCommand(byte sensorNumber) {
        return sendCommand(NETFN_SENSOR, 0x2D, sensorNumber);
    }

    /**
     * Reads a whole record in chunks; returns {next record ID (2 bytes), record bytes} or null.
     */
    private byte[][] readRecord(byte[] reservation, byte[] recordID) throws IPMIException {
        IPMIMessage head = getSDRCommand(reservation, recordID, (byte) 0, (byte) 5);
        if (!isOK(head) || head.data.length < 7) {
            throw new IPMIException(head, head == null ? "Can't execute Get SDR"
                    : GlobalDefine.getCompletionCodeString(head.completionCode));
        }
        byte[] next = { head.data[0], head.data[1] };
        int length = 5 + (head.data[6] & 0xFF);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(head.data, 2, 5);
        while (record.size() < length) {
            int chunk = Math.min(READ_CHUNK, length - record.size());
            IPMIMessage part = getSDRCommand(reservation, recordID, (byte) record.size(), (byte) chunk);
            if (!isOK(part) || part.data.length < 2) {
                throw new IPMIException(part, part == null ? "Can't execute Get SDR"
                        : GlobalDefine.getCompletionCodeString(part.completionCode));
            }
            record.write(part.data, 2, part.data.length - 2);
        }
        return new byte[][] { next, record.toByteArray() };
    }

    /**
     * Walks the repository for the Node Manager OEM record.
     *
     * @return the record, or null when the repository has none
     */
    public SDRRecordC0h_NMOEMSDR getNMSDR() throws IPMIException {
        byte[] reservation = getSDRReservationID();
        byte[] recordID = { 0, 0 };
        SDRInfo info = getSDRRepositoryInfoModal();
        int max = info == null ? 0xFFFF : info.getRecordCount() + 1;
        for (int i = 0; i < max; i++) {
            byte[][] rec = readRecord(reservation, recordID);
            if (rec[1].length > 3 && rec[1][3] == (byte) 0xC0) {
                SDRRecordC0h_NMOEMSDR nm = SDRRecordC0h_NMOEMSDR.fromRaw(rec[1]);
                if (nm != null && nm.isNMOEMSDR()) {
                    return nm;
                }
            }
            recordID = rec[0];
            if (recordID[0] == (byte) 0xFF && recordID[1] == (byte) 0xFF) {
                break;
            }
        }
        return null;
    }
}
