package com.velvera.ipmi;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * NVMe add-on card (AOC) inventory the BMC keeps: cards, their drive groups, the drives' vital
 * product data (VPD) and their eject flags.
 */
public class IPMINVMECommand extends IPMICommand {
    private static final int MAX_AOC = 8;

    public IPMINVMECommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /** One drive slot's VPD. */
    public static class VPD {
        private final int slot;
        private final int realSlot;
        private final boolean presented;
        private final byte[] serialNumber;

        public VPD(int slot, int realSlot, boolean presented, byte[] serialNumber) {
            this.slot = slot;
            this.realSlot = realSlot;
            this.presented = presented;
            this.serialNumber = serialNumber;
        }

        /** Slot index within its group. */
        public int getSlot() { return slot; }
        /** Slot number as labelled on the chassis. */
        public int getRealSlot() { return realSlot; }
        public boolean isPresented() { return presented; }
        public byte[] getSerialNumber() { return serialNumber; }
    }

    public static class AOCGroupInfo {
        public List<VPD> vpds = new ArrayList<>();
    }

    public static class NVMEAOCInfo {
        public byte aoc;
        public List<AOCGroupInfo> aocGroups = new ArrayList<>();
    }

    /**
     * Reads every card present.
     *
     * @return the cards, or null when the BMC gives no NVMe inventory
     */
    public List<NVMEAOCInfo> getAll() throws IPMIException {
        IPMIMessage count = OEMCommandTable.send(ipmiInterface, "nvme.aoc.count");
        if (!isOK(count) || count.data.length == 0) {
            return null;
        }
        int cards = Math.min(MAX_AOC, count.data[0] & 0xFF);
        List<NVMEAOCInfo> list = new ArrayList<>();
        for (int c = 0; c < cards; c++) {
            NVMEAOCInfo info = new NVMEAOCInfo();
            info.aoc = (byte) c;
            byte[] groups = OEMCommandTable.sendChecked(ipmiInterface, "nvme.aoc.groups", (byte) c);
            int groupCount = groups.length > 0 ? groups[0] & 0xFF : 0;
            for (int g = 0; g < groupCount; g++) {
                AOCGroupInfo group = new AOCGroupInfo();
                byte[] slots = OEMCommandTable.sendChecked(ipmiInterface, "nvme.aoc.group.slots", (byte) c, (byte) g);
                int slotCount = slots.length > 0 ? slots[0] & 0xFF : 0;
                for (int s = 0; s < slotCount; s++) {
                    byte[] vpd = OEMCommandTable.sendChecked(ipmiInterface, "nvme.vpd", (byte) c, (byte) g, (byte) s);
                    // present flag, real slot, serial number (20 bytes)
                    boolean present = vpd.length > 0 && vpd[0] != 0;
                    int real = vpd.length > 1 ? vpd[1] & 0xFF : s;
                    byte[] serial = vpd.length > 2 ? Arrays.copyOfRange(vpd, 2, Math.min(vpd.length, 22)) : new byte[0];
                    group.vpds.add(new VPD(s, real, present, serial));
                }
                info.aocGroups.add(group);
            }
            list.add(info);
        }
        return list;
    }

    /** First byte 1 = drives are not grouped. */
    public byte[] getDropGroupStatus() throws IPMIException {
        return OEMCommandTable.sendChecked(ipmiInterface, "nvme.group.status");
    }

    /** Eject flags of the drives of a card's group (one bit per slot). */
    public byte[] getEjectFlagArray(byte aoc, byte group) throws IPMIException {
        return OEMCommandTable.sendChecked(ipmiInterface, "nvme.eject.flags", aoc, group);
    }

    /** Whether the eject flag of a slot is set. */
    public boolean isEjected(int slot, byte[] ejectFlags, boolean isNonGroup) {
        if (ejectFlags == null) {
            return false;
        }
        int index = slot / 8;
        if (index >= ejectFlags.length) {
            return false;
        }
        return (ejectFlags[index] & (1 << (slot % 8))) != 0;
    }

    static String text(byte[] b) {
        return new String(b, StandardCharsets.US_ASCII).trim();
    }
}
