package com.velvera.ipmi;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parses a FRU inventory image (common header and areas) into a {@link FRU}.
 */
public class FRUInfo {
    public FRU fru = new FRU();
    private byte[] raw;

    public static FRUInfo fromRaw(byte[] raw) {
        if (raw == null || raw.length < 8) {
            return null;
        }
        FRUInfo info = new FRUInfo();
        info.raw = Arrays.copyOf(raw, raw.length);
        FRU f = info.fru;
        int internal = (raw[1] & 0xFF) * 8;
        int chassis = (raw[2] & 0xFF) * 8;
        int board = (raw[3] & 0xFF) * 8;
        int product = (raw[4] & 0xFF) * 8;
        int multi = (raw[5] & 0xFF) * 8;

        if (internal != 0 && internal < raw.length) {
            f.isInternalExist = true;
            int end = raw.length;
            for (int next : new int[] { chassis, board, product, multi }) {
                if (next > internal && next < end) {
                    end = next;
                }
            }
            f.internal.useData = Arrays.copyOfRange(raw, internal + 1, end);
        }
        if (chassis != 0 && chassis + 3 < raw.length) {
            f.isChassisExist = true;
            f.chassis.chassisType = raw[chassis + 2];
            List<byte[]> fields = fields(raw, chassis + 3, chassis + (raw[chassis + 1] & 0xFF) * 8);
            f.chassis.partNumber = field(fields, 0);
            f.chassis.serialNumber = field(fields, 1);
            f.chassis.customChassisInfo = custom(fields, 2);
        }
        if (board != 0 && board + 6 < raw.length) {
            f.isBoardExist = true;
            f.board.languageCode = raw[board + 2];
            f.board.mfgDateTime = Arrays.copyOfRange(raw, board + 3, board + 6);
            List<byte[]> fields = fields(raw, board + 6, board + (raw[board + 1] & 0xFF) * 8);
            f.board.boardManufacturer = field(fields, 0);
            f.board.boardProductName = field(fields, 1);
            f.board.boardSerialNumber = field(fields, 2);
            f.board.boardPartNumber = field(fields, 3);
            f.board.boardFruFileID = field(fields, 4);
            f.board.customBoardInfo = custom(fields, 5);
        }
        if (product != 0 && product + 3 < raw.length) {
            f.isProductExist = true;
            f.product.languageCode = raw[product + 2];
            List<byte[]> fields = fields(raw, product + 3, product + (raw[product + 1] & 0xFF) * 8);
            f.product.productManufacturerName = field(fields, 0);
            f.product.productName = field(fields, 1);
            f.product.productPartModelNumber = field(fields, 2);
            f.product.productVersion = field(fields, 3);
            f.product.productSerialNumber = field(fields, 4);
            f.product.assetTag = field(fields, 5);
            f.product.fruFileID = field(fields, 6);
            f.product.customProductInfo = custom(fields, 7);
        }
        if (multi != 0 && multi + 5 <= raw.length) {
            f.isMultiRecordExist = true;
            int off = multi;
            while (off + 5 <= raw.length) {
                int len = raw[off + 2] & 0xFF;
                int end = Math.min(raw.length, off + 5 + len);
                f.multiRecord.records.add(Arrays.copyOfRange(raw, off, end));
                if ((raw[off + 1] & 0x80) != 0) {
                    break;
                }
                off = end;
            }
        }
        return info;
    }

    /** Type/length-coded fields up to the end marker C1h. */
    private static List<byte[]> fields(byte[] raw, int from, int areaEnd) {
        List<byte[]> list = new ArrayList<>();
        int end = Math.min(raw.length, areaEnd <= from ? raw.length : areaEnd);
        int off = from;
        while (off < end) {
            int tl = raw[off] & 0xFF;
            if (tl == 0xC1) {
                break;
            }
            int len = tl & 0x3F;
            int type = tl >> 6;
            byte[] data = Arrays.copyOfRange(raw, off + 1, Math.min(end, off + 1 + len));
            list.add(type == 0x02 ? unpack6bit(data) : type == 0x01 ? bcdPlus(data) : data);
            off += 1 + len;
        }
        return list;
    }

    private static byte[] field(List<byte[]> fields, int i) {
        return i < fields.size() ? fields.get(i) : new byte[0];
    }

    private static byte[] custom(List<byte[]> fields, int from) {
        byte[] all = new byte[0];
        for (int i = from; i < fields.size(); i++) {
            byte[] f = fields.get(i);
            byte[] n = Arrays.copyOf(all, all.length + f.length);
            System.arraycopy(f, 0, n, all.length, f.length);
            all = n;
        }
        return all;
    }

    /** 6-bit packed ASCII (characters 20h-5Fh). */
    private static byte[] unpack6bit(byte[] d) {
        StringBuilder sb = new StringBuilder();
        int bits = 0;
        int acc = 0;
        for (byte b : d) {
            acc |= (b & 0xFF) << bits;
            bits += 8;
            while (bits >= 6) {
                sb.append((char) ((acc & 0x3F) + 0x20));
                acc >>= 6;
                bits -= 6;
            }
        }
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** BCD plus (0-9, space, dash, period). */
    private static byte[] bcdPlus(byte[] d) {
        char[] map = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ' ', '-', '.', '?', '?', '?' };
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(map[(b >> 4) & 0x0F]).append(map[b & 0x0F]);
        }
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    public byte[] getRaw() {
        return raw;
    }

    private static String s(byte[] b) {
        return new String(b, StandardCharsets.UTF_8).trim();
    }

    public String toReadableString() {
        StringBuilder sb = new StringBuilder();
        if (fru.isChassisExist) {
            sb.append("Chassis Type: ").append(fru.chassis.getChassisTypeDesc()).append('\n');
            sb.append("Chassis Part Number: ").append(s(fru.chassis.partNumber)).append('\n');
            sb.append("Chassis Serial Number: ").append(s(fru.chassis.serialNumber)).append('\n');
        }
        if (fru.isBoardExist) {
            sb.append("Board Manufacturer: ").append(s(fru.board.boardManufacturer)).append('\n');
            sb.append("Board Product Name: ").append(s(fru.board.boardProductName)).append('\n');
            sb.append("Board Serial Number: ").append(s(fru.board.boardSerialNumber)).append('\n');
            sb.append("Board Part Number: ").append(s(fru.board.boardPartNumber)).append('\n');
        }
        if (fru.isProductExist) {
            sb.append("Product Manufacturer: ").append(s(fru.product.productManufacturerName)).append('\n');
            sb.append("Product Name: ").append(s(fru.product.productName)).append('\n');
            sb.append("Product Part/Model Number: ").append(s(fru.product.productPartModelNumber)).append('\n');
            sb.append("Product Version: ").append(s(fru.product.productVersion)).append('\n');
            sb.append("Product Serial Number: ").append(s(fru.product.productSerialNumber)).append('\n');
            sb.append("Product Asset Tag: ").append(s(fru.product.assetTag)).append('\n');
        }
        return sb.toString();
    }
}
