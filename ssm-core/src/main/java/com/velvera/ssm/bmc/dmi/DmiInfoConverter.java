package com.velvera.ssm.bmc.dmi;

import com.google.common.primitives.Bytes;
import com.google.common.primitives.Ints;
import com.velvera.ssm.bmc.file.FileTypeEnum;
import com.velvera.ssm.common.io.FileUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class is used to convert dmi file to dmi info data object.
 *
 */
public class DmiInfoConverter {

    /** The constant of item type 1. */
    private static final byte ITEM_TYPE_ONE = 1;

    /** The end mark. */
    private static final byte END_MARK = 0;

    /** The size of file size. */
    private static final int FILESIZE_16BIT = 2;
    /**
     * Width of the file size field in bytes: 2 when version[0] is 1, otherwise 4.
     */
    private static final int FILESIZE_32BIT = 4;

    private DmiInfoConverter() {
        // Do nothing.
    }

    /**
     * Convert dmi info data object to file as path.
     *
     * @param dmiInfoData The dmi info data object.
     * @return The path of new dmi info file.
     * @throws IOException Failed to write file.
     * @throws DmiConvertFailException Failed to convert dmi info data object to file.
     */
    public static Path covertToFile(DmiInfoData dmiInfoData) throws IOException, DmiConvertFailException {
        List<Byte> body = new ArrayList<>();
        for (DmiInfoField field : dmiInfoData.getDmiInfoFields()) {
            DmiItemEnum dmiItemEnum = DmiItemEnum.getDmiItemEnum(field.getCategory(), field.getLabel());
            // Any field that resolves to USER_DEFINE rejects the whole write; nothing is written.
            if (dmiItemEnum == DmiItemEnum.USER_DEFINE) {
                throw new DmiConvertFailException("Failed to convert dmi info object to file.");
            }
            DmiItemDefinitionEnum definitionEnum = DmiItemDefinitionEnum.getDmiItemDefinitionEnum(dmiItemEnum);
            body.addAll(definitionEnum.convertToBytes(field.getTypeHandle(), field.getValue(),
                    field.isResetToFactory()));
        }
        // The checksum is the byte sum of the body only, wrapping modulo 256. For example, 0x80 +
        // 0x90 gives 0x10.
        byte checksum = 0;
        for (int i = 0; i < body.size(); i++) {
            checksum += body.get(i);
        }
        // Must match parseHeader: signature(4), version(2), size(2 or 4), checksum, item type,
        // reserve(6). The size counts body bytes only.
        byte[] header = Bytes.concat(dmiInfoData.getSignature(), dmiInfoData.getVersion(),
                getFileSize(body.size(), dmiInfoData.getVersion()), new byte[] {checksum},
                new byte[] {ITEM_TYPE_ONE}, dmiInfoData.getReserve());

        Path tempFilePath = FileUtil.createTempFolder().toPath().resolve(FileTypeEnum.BIOS_NEW_DMI.getName());
        Files.write(tempFilePath, Bytes.concat(header, Bytes.toArray(body)));

        return tempFilePath;
    }

    /**
     * Convert dmi file to dmi info data object.
     *
     * @param path The path of dmi file to convert.
     * @return The dmi info data object.
     * @throws DmiConvertFailException Failed to convert dmi file to dmi info data object.
     * @throws IOException Failed to read dmi file.
     */
    public static DmiInfoData covertToDmiInfoData(Path path) throws IOException, DmiConvertFailException {
        DmiInfoData dmiInfoData = new DmiInfoData();

        byte[] bytes = FileUtil.getBytesFromFile(path.toFile());

        // The body starts after the header: at byte 16 for version 1, at byte 18 otherwise.
        int pointer = parseHeader(dmiInfoData, bytes);

        parseBody(dmiInfoData, bytes, pointer);

        return dmiInfoData;
    }

    /**
     * Ints gives big-endian, so the bytes are reversed to little-endian and then cut to width. 300
     * = 00 00 01 2C becomes 2C 01 00 00, and version 1 keeps only 2C 01.
     */
    private static byte[] getFileSize(int size, byte[] version) {
        byte[] filesize = Ints.toByteArray(size);
        Bytes.reverse(filesize);
        // Version 1 files use a 16-bit file size.
        if (version[0] == 1) {
            return Arrays.copyOf(filesize, FILESIZE_16BIT);
        }
        return Arrays.copyOf(filesize, FILESIZE_32BIT);
    }

    private static int parseHeader(DmiInfoData dmiInfoData, byte[] filebytes) {
        int pointer = 0;

        byte[] signature = Arrays.copyOf(filebytes, 4);
        dmiInfoData.setSignature(signature);
        pointer += 4;

        byte[] version = Arrays.copyOfRange(filebytes, pointer, pointer + 2);
        pointer += 2;
        dmiInfoData.setVersion(version);

        // skip File size.
        if (version[0] == 1) {
            pointer += 2;
        } else {
            pointer += 4;
        }

        // skip Checksum.
        pointer++;
        // skip Item type.
        pointer++;

        byte[] reserve = Arrays.copyOfRange(filebytes, pointer, pointer + 6);
        pointer += 6;
        dmiInfoData.setReserve(reserve);

        return pointer;
    }

    /**
     * Each record is type(1), handle(2), offset(1), data, then a zero end mark.
     */
    private static void parseBody(DmiInfoData dmiInfoData, byte[] filebytes, int pointer)
            throws DmiConvertFailException {
        List<DmiInfoField> fields = new ArrayList<>();

        int length = filebytes.length;
        byte group = ITEM_TYPE_ONE;

        while (pointer < length) {
            byte typeNumber = filebytes[pointer++];
            byte[] typeHandle = Arrays.copyOfRange(filebytes, pointer, pointer + 2);
            pointer += 2;
            byte offset = filebytes[pointer++];
            int dataEndIndex = findEndIndexOfData(filebytes, pointer);
            // don't include total data end index.
            byte[] data = Arrays.copyOfRange(filebytes, pointer, dataEndIndex);

            // Sets the group before this record's own lookup, and the group stays for all later
            // records. Non-0x27 definitions are all group 1. Empty data here throws
            // ArrayIndexOutOfBoundsException.
            if (typeNumber == 0x27 && offset == 0x04) {
                group = data[0];
            }

            DmiItemDefinitionEnum definitionEnum = DmiItemDefinitionEnum.getDmiItemDefinitionEnum(typeNumber, offset,
                    group);
            if (definitionEnum == null) {
                throw new DmiConvertFailException("Failed to parse dmi file.");
            }
            DmiItemEnum dmiItemEnum = definitionEnum.getDmiItemEnum();
            DmiInfoField field = new DmiInfoField(dmiItemEnum.getCategory(), dmiItemEnum.getLabel(),
                    definitionEnum.convertToString(data), typeHandle);
            fields.add(field);

            // the start data: + 1(skip total data end data)
            pointer = dataEndIndex + 1;
        }
        dmiInfoData.setDmiInfoFields(fields);
    }

    /**
     * Hex data may contain zero bytes. A zero ends the data only if it is the last byte, or if a
     * known record follows it: type at +1, offset at +4. Group 1 suffices because every 0x27
     * offset exists in group 1.
     */
    private static int findEndIndexOfData(byte[] filebytes, int start) {
        int length = filebytes.length;
        boolean findEndIndex = false;
        int endIndex = start;
        while (!findEndIndex) {
            endIndex += Bytes.indexOf(Arrays.copyOfRange(filebytes, endIndex, length), END_MARK);
            // check if the end data is the last block of data.
            if (endIndex == length - 1) {
                return endIndex;
            }
            int nextTypeNumberIndex = endIndex + 1;
            int nextOffsetIndex = nextTypeNumberIndex + 3;
            // Too close to the end for a record to follow, so this zero is part of the data.
            if (nextOffsetIndex >= length) {
                endIndex++;
                continue;
            }
            DmiItemDefinitionEnum nextdefinitionEnum = DmiItemDefinitionEnum
                    .getDmiItemDefinitionEnum(filebytes[nextTypeNumberIndex], filebytes[nextOffsetIndex], ITEM_TYPE_ONE);
            if (nextdefinitionEnum != null) {
                findEndIndex = true;
            } else {
                // This zero is not a record boundary, so step past it and search again.
                endIndex++;
            }
        }
        return endIndex;
    }
}
