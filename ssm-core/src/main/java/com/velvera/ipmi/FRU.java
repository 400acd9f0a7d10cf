package com.velvera.ipmi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The areas of a FRU inventory device (Platform Management FRU Information Storage Definition
 * v1.0): internal use, chassis info, board info, product info and multi-records.
 */
public class FRU {
    public boolean isInternalExist;
    public boolean isChassisExist;
    public boolean isBoardExist;
    public boolean isProductExist;
    public boolean isMultiRecordExist;
    public Internal internal = new Internal();
    public Chassis chassis = new Chassis();
    public Board board = new Board();
    public Product product = new Product();
    public MultiRecord multiRecord = new MultiRecord();

    public static class Internal {
        public byte[] useData = new byte[0];
    }

    public static class Chassis {
        private static final String[] TYPES = { "Unspecified", "Other", "Unknown", "Desktop", "Low Profile Desktop",
                "Pizza Box", "Mini Tower", "Tower", "Portable", "LapTop", "Notebook", "Hand Held", "Docking Station",
                "All in One", "Sub Notebook", "Space-saving", "Lunch Box", "Main Server Chassis", "Expansion Chassis",
                "SubChassis", "Bus Expansion Chassis", "Peripheral Chassis", "RAID Chassis", "Rack Mount Chassis",
                "Sealed-case PC", "Multi-system Chassis", "Compact PCI", "Advanced TCA", "Blade", "Blade Enclosure",
                "Tablet", "Convertible", "Detachable", "IoT Gateway", "Embedded PC", "Mini PC", "Stick PC" };

        public byte chassisType;
        public byte[] partNumber = new byte[0];
        public byte[] serialNumber = new byte[0];
        public byte[] customChassisInfo = new byte[0];

        /** SMBIOS chassis type name. */
        public String getChassisTypeDesc() {
            int t = chassisType & 0xFF;
            return t < TYPES.length ? TYPES[t] : "Unknown";
        }
    }

    public static class Board {
        public byte languageCode;
        /** Minutes since 1996-01-01 00:00, LS byte first (3 bytes). */
        public byte[] mfgDateTime = new byte[3];
        public byte[] boardManufacturer = new byte[0];
        public byte[] boardProductName = new byte[0];
        public byte[] boardSerialNumber = new byte[0];
        public byte[] boardPartNumber = new byte[0];
        public byte[] boardFruFileID = new byte[0];
        public byte[] customBoardInfo = new byte[0];
    }

    public static class Product {
        public byte languageCode;
        public byte[] productManufacturerName = new byte[0];
        public byte[] productName = new byte[0];
        public byte[] productPartModelNumber = new byte[0];
        public byte[] productVersion = new byte[0];
        public byte[] productSerialNumber = new byte[0];
        public byte[] assetTag = new byte[0];
        public byte[] fruFileID = new byte[0];
        public byte[] customProductInfo = new byte[0];
    }

    public static class MultiRecord {
        public List<byte[]> records = new ArrayList<>();

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            for (byte[] r : records) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append("Type ").append(ByteUtility.byteToHex(r[0])).append(": ")
                        .append(ByteUtility.bytesToHex(Arrays.copyOfRange(r, 5, r.length)));
            }
            return sb.toString();
        }
    }
}
