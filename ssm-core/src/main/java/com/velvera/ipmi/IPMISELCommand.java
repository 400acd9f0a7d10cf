package com.velvera.ipmi;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * System Event Log commands (Storage net function 0Ah, IPMI v2.0 section 31).
 */
public class IPMISELCommand extends IPMICommand {
    private static final int NETFN_STORAGE = 0x0A;

    public IPMISELCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /** Get SEL Info (cmd 40h). */
    public IPMIMessage getSELInfoCommand() {
        return sendCommand(NETFN_STORAGE, 0x40);
    }

    public SELInfo getSELInfoModal() {
        IPMIMessage response = getSELInfoCommand();
        return isOK(response) ? SELInfo.fromRaw(response.data) : null;
    }

    /** Reserve SEL (cmd 42h); the two-byte reservation ID, or null. */
    public byte[] getSELReservationID() {
        IPMIMessage response = sendCommand(NETFN_STORAGE, 0x42);
        if (!isOK(response) || response.data.length < 2) {
            return null;
        }
        return Arrays.copyOf(response.data, 2);
    }

    /**
     * Get SEL Entry (cmd 43h), whole record.
     *
     * @param recordID two bytes, LS byte first; 0000h first, FFFFh last
     */
    public IPMIMessage getSELEntryCommand(byte[] reservationID, byte[] recordID, byte offset) {
        byte[] rid = reservationID == null ? new byte[2] : reservationID;
        return sendCommand(NETFN_STORAGE, 0x43, rid[0], rid[1], recordID[0], recordID[1], offset, (byte) 0xFF);
    }

    /**
     * Reads up to count records from the first one.
     */
    public ArrayList<SELRecord> getSELEntries(int count) {
        ArrayList<SELRecord> list = new ArrayList<>();
        byte[] next = new byte[] { 0, 0 };
        byte[] reservation = getSELReservationID();
        for (int i = 0; i < count; i++) {
            IPMIMessage response = getSELEntryCommand(reservation, next, (byte) 0);
            if (!isOK(response) || response.data.length < 18) {
                break;
            }
            SELRecord record = SELRecord.fromRaw(Arrays.copyOfRange(response.data, 2, 18));
            if (record != null) {
                list.add(record);
            }
            next = new byte[] { response.data[0], response.data[1] };
            if (next[0] == (byte) 0xFF && next[1] == (byte) 0xFF) {
                break;
            }
        }
        return list;
    }

    /** Add SEL Entry (cmd 44h) of a 16-byte record. */
    public boolean addSEL(byte[] record) {
        return isOK(sendCommand(NETFN_STORAGE, 0x44, Arrays.copyOf(record, 16)));
    }

    /**
     * Clear SEL (cmd 47h).
     *
     * @param action AAh initiate erase, 00h get erasure status
     */
    public IPMIMessage clearSELEntryCommand(byte[] reservationID, byte action) {
        return sendCommand(NETFN_STORAGE, 0x47, reservationID[0], reservationID[1], (byte) 'C', (byte) 'L', (byte) 'R', action);
    }

    /** Get SEL Time (cmd 48h). */
    public IPMIMessage getSELTimeCommand() {
        return sendCommand(NETFN_STORAGE, 0x48);
    }

    /** Set SEL Time (cmd 49h), seconds since 1970. */
    public boolean setSELTime(long seconds) {
        byte[] data = new byte[4];
        ByteUtility.longTo4Bytes(data, 0, seconds);
        return isOK(sendCommand(NETFN_STORAGE, 0x49, data));
    }
}
