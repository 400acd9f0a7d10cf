/*
 * Maps each DMI item to the type number, offset and group that identify its record in a DMI file,
 * and converts item values between display text and record bytes. The static initializer fills two
 * lookup tables. One runs from item to definition and is used when a file is written. The other
 * runs from the (type number, offset, group) triple to definition and is used when a file is
 * parsed. convertToBytes builds one record, and convertToString turns a record's data bytes back
 * into text. String items travel as UTF-8, other items as hex with some byte orders reversed, and
 * SYUU overrides both methods to reorder UUID groups.
 */
package com.velvera.ssm.bmc.dmi;

import com.google.common.primitives.Bytes;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.StringUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.map.MultiKeyMap;

/**
 * This enum class is used to list the DMI information.
 *
 */
public enum DmiItemDefinitionEnum {
    /**
     * Each constant gives its item, the record type number, the offset byte written after the
     * handle, and a group; group is 0x01 for every entry except the type 0x27 sets, where it tells
     * the four otherwise identical sets apart.
     */
    BIVS(DmiItemEnum.BIVS, (byte)0x00, (byte)0x05, (byte)0x01),
    BIBD(DmiItemEnum.BIBD, (byte)0x00, (byte)0x08, (byte)0x01),

    SYMF(DmiItemEnum.SYMF, (byte)0x01, (byte)0x04, (byte)0x01),
    SYPD(DmiItemEnum.SYPD, (byte)0x01, (byte)0x05, (byte)0x01),
    SYVS(DmiItemEnum.SYVS, (byte)0x01, (byte)0x06, (byte)0x01),
    SYSN(DmiItemEnum.SYSN, (byte)0x01, (byte)0x07, (byte)0x01),
    /**
     * Converts UUID text of five dash-separated hex groups: the first three groups change byte
     * order and the last two keep it.
     */
    SYUU(DmiItemEnum.SYUU, (byte)0x01, (byte)0x08, (byte)0x01) {
        private static final int UUID_GROUP1_SIZE = 4;
        private static final int UUID_GROUP2_SIZE = 2;
        private static final int UUID_GROUP3_SIZE = 2;
        private static final int UUID_GROUP4_SIZE = 2;
        private static final int UUID_GROUP5_SIZE = 6;

        @Override
        public List<Byte> convertToBytes(byte[] typeHandle, String data, boolean isUseDefault) {
            // The text must have at least four dashes, or reading uuids[4] throws
            // ArrayIndexOutOfBoundsException.
            String[] uuids = data.split("-");
            String low = uuids[0];
            String middle = uuids[1];
            String high = uuids[2];
            String clock = uuids[3];
            String node = uuids[4];
            // Example: "00112233-4455-6677-8899-AABBCCDDEEFF" gives pairs 33 22 11 00, 55 44, 77
            // 66, then 88 99 and AA BB CC DD EE FF unchanged, joined as
            // "33221100554477668899AABBCCDDEEFF" before parsing.
            List<String> lowList = splitStringEveryTwoCharacters(low, true);
            List<String> middleList = splitStringEveryTwoCharacters(middle, true);
            List<String> highList = splitStringEveryTwoCharacters(high, true);
            List<String> clockList = splitStringEveryTwoCharacters(clock, false);
            List<String> nodeList = splitStringEveryTwoCharacters(node, false);

            List<String> result = new ArrayList<>();
            result.addAll(lowList);
            result.addAll(middleList);
            result.addAll(highList);
            result.addAll(clockList);
            result.addAll(nodeList);

            byte[] uuid = ByteUtil.parseHextringtoBytes(result.stream().collect(Collectors.joining("")));

            // Calls the private record builder directly, so isUseDefault is ignored here and no
            // 0xFE placeholder is ever written for a UUID.
            return super.convertToBytes(super.typeNumber, typeHandle, super.offset, uuid);
        }

        @Override
        public String convertToString(byte[] bytes) {
            // UUID have five groups to display.
            byte[] lowArray = Arrays.copyOfRange(bytes, 0, UUID_GROUP1_SIZE);
            // The group sizes 4, 2, 2, 2 and 6 add up to the 16 bytes that convertToBytes writes,
            // and each copy takes the next slice in order.
            byte[] middleArray = Arrays.copyOfRange(bytes, UUID_GROUP1_SIZE, UUID_GROUP1_SIZE + UUID_GROUP2_SIZE);
            byte[] highArray = Arrays.copyOfRange(bytes, UUID_GROUP1_SIZE + UUID_GROUP2_SIZE,
                    UUID_GROUP1_SIZE + UUID_GROUP2_SIZE + UUID_GROUP3_SIZE);
            byte[] clockArray = Arrays.copyOfRange(bytes,
                    UUID_GROUP1_SIZE + UUID_GROUP2_SIZE + UUID_GROUP3_SIZE,
                    UUID_GROUP1_SIZE + UUID_GROUP2_SIZE + UUID_GROUP3_SIZE + UUID_GROUP4_SIZE);
            byte[] nodeArray = Arrays.copyOfRange(bytes,
                    UUID_GROUP1_SIZE + UUID_GROUP2_SIZE + UUID_GROUP3_SIZE + UUID_GROUP4_SIZE,
                    UUID_GROUP1_SIZE + UUID_GROUP2_SIZE + UUID_GROUP3_SIZE + UUID_GROUP4_SIZE + UUID_GROUP5_SIZE);

            // Uuid is reversed.
            Bytes.reverse(lowArray);
            Bytes.reverse(middleArray);
            Bytes.reverse(highArray);

            return StringUtil.apendStrings(ByteUtil.getHexStrWithNo0x(lowArray), "-",
                    ByteUtil.getHexStrWithNo0x(middleArray), "-",
                    ByteUtil.getHexStrWithNo0x(highArray), "-",
                    ByteUtil.getHexStrWithNo0x(clockArray), "-",
                    ByteUtil.getHexStrWithNo0x(nodeArray)).toUpperCase();
        }

        // Cuts text into two-character pieces from the left; an odd length leaves a one-character
        // last piece, so "ABC" gives ["AB", "C"], and with reverse set, ["C", "AB"].
        private List<String> splitStringEveryTwoCharacters(String inputStr, boolean reverse) {
            List<String> parts = new ArrayList<>();
            int len = inputStr.length();

            for (int i = 0; i < len; i += 2) {
                parts.add(inputStr.substring(i, Math.min(len, i + 2)));
            }

            if (reverse) {
                Collections.reverse(parts);
            }

            return parts;
        }
    },
    SYKN(DmiItemEnum.SYKN, (byte)0x01, (byte)0x19, (byte)0x01),
    SYFM(DmiItemEnum.SYFM, (byte)0x01, (byte)0x1A, (byte)0x01),

    BBMF(DmiItemEnum.BBMF, (byte)0x02, (byte)0x04, (byte)0x01),
    BBPD(DmiItemEnum.BBPD, (byte)0x02, (byte)0x05, (byte)0x01),
    BBVS(DmiItemEnum.BBVS, (byte)0x02, (byte)0x06, (byte)0x01),
    BBSN(DmiItemEnum.BBSN, (byte)0x02, (byte)0x07, (byte)0x01),
    BBAT(DmiItemEnum.BBAT, (byte)0x02, (byte)0x08, (byte)0x01),

    CHMF(DmiItemEnum.CHMF, (byte)0x03, (byte)0x04, (byte)0x01),
    CHTY(DmiItemEnum.CHTY, (byte)0x03, (byte)0x05, (byte)0x01),
    CHVS(DmiItemEnum.CHVS, (byte)0x03, (byte)0x06, (byte)0x01),
    CHSN(DmiItemEnum.CHSN, (byte)0x03, (byte)0x07, (byte)0x01),
    CHTN(DmiItemEnum.CHTN, (byte)0x03, (byte)0x08, (byte)0x01),
    CHOD(DmiItemEnum.CHOD, (byte)0x03, (byte)0x0D, (byte)0x01),

    OES1(DmiItemEnum.OES1, (byte)0x0B, (byte)0x01, (byte)0x01),
    OES2(DmiItemEnum.OES2, (byte)0x0B, (byte)0x02, (byte)0x01),

    SCOP(DmiItemEnum.SCOP, (byte)0x0C, (byte)0x01, (byte)0x01),

    /**
     * These four sets differ only by group. The parser takes the group from the first data byte of
     * the 0x27/0x04 record and keeps it for the 0x27 records that follow, so those resolve to PS1
     * to PS4.
     */
    PS1UG(DmiItemEnum.PS1UG, (byte)0x27, (byte)0x04, (byte)0x01),
    PS1LC(DmiItemEnum.PS1LC, (byte)0x27, (byte)0x05, (byte)0x01),
    PS1DN(DmiItemEnum.PS1DN, (byte)0x27, (byte)0x06, (byte)0x01),
    PS1MF(DmiItemEnum.PS1MF, (byte)0x27, (byte)0x07, (byte)0x01),
    PS1SN(DmiItemEnum.PS1SN, (byte)0x27, (byte)0x08, (byte)0x01),
    PS1TN(DmiItemEnum.PS1TN, (byte)0x27, (byte)0x09, (byte)0x01),
    PS1PT(DmiItemEnum.PS1PT, (byte)0x27, (byte)0x0A, (byte)0x01),
    PS1RL(DmiItemEnum.PS1RL, (byte)0x27, (byte)0x0B, (byte)0x01),
    PS1MC(DmiItemEnum.PS1MC, (byte)0x27, (byte)0x0C, (byte)0x01),
    PS1CR(DmiItemEnum.PS1CR, (byte)0x27, (byte)0x0E, (byte)0x01),
    PS1IV(DmiItemEnum.PS1IV, (byte)0x27, (byte)0x10, (byte)0x01),
    PS1CD(DmiItemEnum.PS1CD, (byte)0x27, (byte)0x12, (byte)0x01),
    PS1IC(DmiItemEnum.PS1IC, (byte)0x27, (byte)0x14, (byte)0x01),

    PS2UG(DmiItemEnum.PS2UG, (byte)0x27, (byte)0x04, (byte)0x02),
    PS2LC(DmiItemEnum.PS2LC, (byte)0x27, (byte)0x05, (byte)0x02),
    PS2DN(DmiItemEnum.PS2DN, (byte)0x27, (byte)0x06, (byte)0x02),
    PS2MF(DmiItemEnum.PS2MF, (byte)0x27, (byte)0x07, (byte)0x02),
    PS2SN(DmiItemEnum.PS2SN, (byte)0x27, (byte)0x08, (byte)0x02),
    PS2TN(DmiItemEnum.PS2TN, (byte)0x27, (byte)0x09, (byte)0x02),
    PS2PT(DmiItemEnum.PS2PT, (byte)0x27, (byte)0x0A, (byte)0x02),
    PS2RL(DmiItemEnum.PS2RL, (byte)0x27, (byte)0x0B, (byte)0x02),
    PS2MC(DmiItemEnum.PS2MC, (byte)0x27, (byte)0x0C, (byte)0x02),
    PS2CR(DmiItemEnum.PS2CR, (byte)0x27, (byte)0x0E, (byte)0x02),
    PS2IV(DmiItemEnum.PS2IV, (byte)0x27, (byte)0x10, (byte)0x02),
    PS2CD(DmiItemEnum.PS2CD, (byte)0x27, (byte)0x12, (byte)0x02),
    PS2IC(DmiItemEnum.PS2IC, (byte)0x27, (byte)0x14, (byte)0x02),

    PS3UG(DmiItemEnum.PS3UG, (byte)0x27, (byte)0x04, (byte)0x03),
    PS3LC(DmiItemEnum.PS3LC, (byte)0x27, (byte)0x05, (byte)0x03),
    PS3DN(DmiItemEnum.PS3DN, (byte)0x27, (byte)0x06, (byte)0x03),
    PS3MF(DmiItemEnum.PS3MF, (byte)0x27, (byte)0x07, (byte)0x03),
    PS3SN(DmiItemEnum.PS3SN, (byte)0x27, (byte)0x08, (byte)0x03),
    PS3TN(DmiItemEnum.PS3TN, (byte)0x27, (byte)0x09, (byte)0x03),
    PS3PT(DmiItemEnum.PS3PT, (byte)0x27, (byte)0x0A, (byte)0x03),
    PS3RL(DmiItemEnum.PS3RL, (byte)0x27, (byte)0x0B, (byte)0x03),
    PS3MC(DmiItemEnum.PS3MC, (byte)0x27, (byte)0x0C, (byte)0x03),
    PS3CR(DmiItemEnum.PS3CR, (byte)0x27, (byte)0x0E, (byte)0x03),
    PS3IV(DmiItemEnum.PS3IV, (byte)0x27, (byte)0x10, (byte)0x03),
    PS3CD(DmiItemEnum.PS3CD, (byte)0x27, (byte)0x12, (byte)0x03),
    PS3IC(DmiItemEnum.PS3IC, (byte)0x27, (byte)0x14, (byte)0x03),

    PS4UG(DmiItemEnum.PS4UG, (byte)0x27, (byte)0x04, (byte)0x04),
    PS4LC(DmiItemEnum.PS4LC, (byte)0x27, (byte)0x05, (byte)0x04),
    PS4DN(DmiItemEnum.PS4DN, (byte)0x27, (byte)0x06, (byte)0x04),
    PS4MF(DmiItemEnum.PS4MF, (byte)0x27, (byte)0x07, (byte)0x04),
    PS4SN(DmiItemEnum.PS4SN, (byte)0x27, (byte)0x08, (byte)0x04),
    PS4TN(DmiItemEnum.PS4TN, (byte)0x27, (byte)0x09, (byte)0x04),
    PS4PT(DmiItemEnum.PS4PT, (byte)0x27, (byte)0x0A, (byte)0x04),
    PS4RL(DmiItemEnum.PS4RL, (byte)0x27, (byte)0x0B, (byte)0x04),
    PS4MC(DmiItemEnum.PS4MC, (byte)0x27, (byte)0x0C, (byte)0x04),
    PS4CR(DmiItemEnum.PS4CR, (byte)0x27, (byte)0x0E, (byte)0x04),
    PS4IV(DmiItemEnum.PS4IV, (byte)0x27, (byte)0x10, (byte)0x04),
    PS4CD(DmiItemEnum.PS4CD, (byte)0x27, (byte)0x12, (byte)0x04),
    PS4IC(DmiItemEnum.PS4IC, (byte)0x27, (byte)0x14, (byte)0x04)

    ;

    private final DmiItemEnum dmiItemEnum;

    private final byte typeNumber;

    private final byte offset;

    private final byte group;

    /**
     * Item-to-definition table used when writing; each constant has its own item, so no entry
     * replaces another.
     */
    private static final EnumMap<DmiItemEnum, DmiItemDefinitionEnum> dmiDefinitionByItemMap =
            new EnumMap<>(DmiItemEnum.class);

    /**
     * Triple-keyed table used when parsing; a second constant with the same triple would silently
     * replace the first.
     */
    private static final MultiKeyMap<Byte, DmiItemDefinitionEnum> dmiDefinitionByTypeNumberAndOffsetMap =
            new MultiKeyMap<Byte, DmiItemDefinitionEnum>();

    /**
     * Non-string definitions whose bytes are stored in reverse order of their hex text; the same
     * set is checked when writing and when reading, so the two stay symmetric.
     */
    private static final Set<DmiItemDefinitionEnum> needToReverseDataSet = new HashSet<>();

    static {
        // Runs after every constant is built, so values() is complete when the tables are filled.
        for (DmiItemDefinitionEnum dmiItemDefinitionEnum : values()) {
            dmiDefinitionByItemMap.put(dmiItemDefinitionEnum.getDmiItemEnum(), dmiItemDefinitionEnum);
            dmiDefinitionByTypeNumberAndOffsetMap.put(dmiItemDefinitionEnum.getTypeNumber(),
                    dmiItemDefinitionEnum.getOffset(), dmiItemDefinitionEnum.getGroup(), dmiItemDefinitionEnum);
        }

        needToReverseDataSet.addAll(Arrays.asList(CHOD,
                PS1MC, PS1CR, PS1IV, PS1CD, PS1IC,
                PS2MC, PS2CR, PS2IV, PS2CD, PS2IC,
                PS3MC, PS3CR, PS3IV, PS3CD, PS3IC,
                PS4MC, PS4CR, PS4IV, PS4CD, PS4IC));
    }

    DmiItemDefinitionEnum(DmiItemEnum dmiItemEnum, byte typeNumber, byte offset, byte group) {
        this.dmiItemEnum = dmiItemEnum;
        this.typeNumber = typeNumber;
        this.offset = offset;
        this.group = group;
    }

    public DmiItemEnum getDmiItemEnum() {
        return this.dmiItemEnum;
    }

    public byte getTypeNumber() {
        return this.typeNumber;
    }

    public byte getOffset() {
        return this.offset;
    }

    public byte getGroup() {
        return this.group;
    }

    /**
     * Get DMI item definition enum by type number, offset and group.
     *
     * @param typeNumber The typeNumber of definition to get.
     * @param offset The offset of definition to get.
     * @param group The group of definition to get.
     * @return The DMI item definition enum.
     */
    public static DmiItemDefinitionEnum getDmiItemDefinitionEnum(byte typeNumber, byte offset, byte group) {
        // Returns null when no definition matches. The parser treats null as a broken file, and
        // the end-mark search treats it as a sign that a zero byte belongs to the data.
        return dmiDefinitionByTypeNumberAndOffsetMap.get(typeNumber, offset, group);
    }

    /**
     * Get DMI item definition enum by item.
     *
     * @param dmiItemEnum The item of definition to get.
     * @return The DMI item definition enum.
     */
    public static DmiItemDefinitionEnum getDmiItemDefinitionEnum(DmiItemEnum dmiItemEnum) {
        // Returns null for an item with no definition here; the writer rejects USER_DEFINE before
        // it calls this.
        return dmiDefinitionByItemMap.get(dmiItemEnum);
    }

    /**
     * Convert the input data to bytes.
     *
     * @param typeHandle The type handle bytes to convert.
     * @param data The input data to convert.
     * @param isUseDefault The the working item using default value true/false.
     * @return The bytes list to convert.
     */
    public List<Byte> convertToBytes(byte[] typeHandle, String data, boolean isUseDefault) {
        byte[] bytes = null;
        // Non-string values are hex text. For a reversed item such as CHOD, "0102" is written as
        // bytes 02 01.
        if (!dmiItemEnum.isString()) {
            bytes = ByteUtil.parseHextringtoBytes(data);

            if (needToReverseDataSet.contains(this)) {
                Bytes.reverse(bytes);
            }
        } else {
            // For string items, the default flag writes the single byte 0xFE in place of the text;
            // non-string items ignore the flag.
            if (isUseDefault) {
                bytes = new byte[] {(byte)0xFE};
            } else {
                bytes = data.getBytes(StandardCharsets.UTF_8);
            }
        }
        return convertToBytes(this.typeNumber, typeHandle, this.offset, bytes);
    }

    /**
     * Record layout: type number, handle bytes, offset, data, then a zero end mark. Example: SYMF
     * with handle 01 00 and "AB" gives 01 01 00 04 41 42 00. The end mark is what
     * findEndIndexOfData searches for when the file is read back.
     */
    private List<Byte> convertToBytes(byte typeNumber, byte[] typeHandle, byte offset, byte ...data) {
        List<Byte> result = new ArrayList<>();
        result.add(typeNumber);
        result.addAll(Bytes.asList(typeHandle));
        result.add(offset);
        result.addAll(Bytes.asList(data));
        // end mark.
        result.add((byte) 0);
        return Bytes.asList(Bytes.toArray(result));
    }

    /**
     * Convert bytes to string.
     *
     * @param bytes The bytes to convert.
     * @return The string convert from bytes.
     */
    public String convertToString(byte[] bytes) {
        // The passed array is reversed in place before hex formatting, so CHOD data 02 01 shows as
        // "0102", which matches what convertToBytes writes.
        if (!dmiItemEnum.isString()) {
            if (needToReverseDataSet.contains(this)) {
                Bytes.reverse(bytes);
            }
            return ByteUtil.getHexStrWithNo0x(bytes).toUpperCase();
        } else {
            // String data is decoded as UTF-8 without trimming; the parser has already cut the
            // zero end mark off the bytes it passes in.
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }
}
