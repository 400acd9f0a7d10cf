package com.velvera.ssm.bmc.swfru;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handle SWFRU File content.
 */
public class SWFRUFileHandler {

    /**
     * Logger.
     */
    private static Logger logger = LoggerFactory.getLogger(SWFRUFileHandler.class);

    /**
     * SWFRU file path.
     */
    private Path filePath;

    /**
     * SWFRU bytes read from the file, by index.
     */
    private Map<Byte, byte[]> dataMap = new LinkedHashMap<>();

    /**
     * The file is read as 256 records of 256 bytes, with record i at offset i * 256 (index 3 is
     * bytes 768 to 1023). A shorter file yields zero-filled records.
     */
    public SWFRUFileHandler(Path file) throws IOException {
        this.filePath = file;
        byte[] allData = Files.readAllBytes(file);
        allData = Arrays.copyOf(allData, Math.max(allData.length, 256 * 256));

        for (int i = 0; i < 256; i++) {
            int from = i * 256;
            int to = from + 256;
            // Indexes 128 to 255 are stored under negative byte keys, so callers must pass the
            // same (byte) cast.
            dataMap.put((byte) i, Arrays.copyOfRange(allData, from, to));
        }
    }

    /**
     * Reading SWFRU.
     *
     * @param fruIndex SWFRU index.
     * @return FRU bytes.
     */
    public byte[] read(byte fruIndex) {
        return dataMap.get(fruIndex);
    }

    /**
     * Read bytes like: dataMap.get(fruIndex)[0..length].
     *
     * @param fruIndex index of the SWFRU that you want to read.
     * @param length   expected length data that you want to get from the given index.
     * @return fru length data.
     */
    public byte[] read(byte fruIndex, byte length) {
        byte[] data = dataMap.get(fruIndex);
        // length & 0xFF reads the byte as unsigned, so (byte) 0x80 asks for 128 bytes.
        return Arrays.copyOfRange(data, 0, length & 0xFF);
    }

    /**
     * Read bytes like: dataMap.get(fruIndex)[offset..offset+length].
     *
     * @param fruIndex index of the SWFRU that you want to read
     * @param offset   the swfru data start index.
     * @param length   expected length data that you want to get from the given index.
     * @return swfru from index offset to index offset+length.
     */
    public byte[] read(byte fruIndex, byte offset, byte length) {
        byte[] data = dataMap.get(fruIndex);
        int from = offset & 0xFF;
        int to = from + (length & 0xFF);
        logger.debug("Read SWFRU from {} to {}", from, to);
        // Past byte 256 the copy is zero-filled: offset 200 with length 100 returns 100 bytes, of
        // which the last 44 are zero.
        return Arrays.copyOfRange(data, from, to);
    }

    /**
     * Write swfru by index.
     *
     * @param fruIndex swfru index.
     * @param data     written data.
     */
    public void write(byte fruIndex, byte[] data) throws IOException {
        if (data.length != 256) {
            throw new IllegalArgumentException("The data length must be 256 characters long.");
        }

        // The array is kept as given, not copied. Replacing an existing key keeps its position in
        // the map, so the file layout is unchanged.
        dataMap.put(fruIndex, data);
        dumpDataToFile();
    }

    /**
     * Write swfru by index.
     *
     * @param fruIndex swfru index.
     * @param offset   specific swfru offset to write data.
     * @param data     written data.
     */
    public void write(byte fruIndex, byte offset, byte[] data) throws IOException {
        // The offset is unsigned: at offset 250, six bytes fit and seven are rejected.
        if ((offset & 0xFF) + data.length > 256) {
            throw new IllegalArgumentException("Invalid offset and data.");
        }

        byte[] tmpData = dataMap.get(fruIndex);
        // This changes the stored record in place before the whole file is rewritten.
        System.arraycopy(data, 0, tmpData, offset & 0xFF, data.length);
        dumpDataToFile();
    }

    private void dumpDataToFile() throws IOException {
        byte[] allData = new byte[0];
        for (byte[] data : dataMap.values()) {
            allData = concat(allData, data);
        }

        // Without the CREATE option the file must still exist. The whole content is rewritten in
        // map order.
        Files.write(filePath, allData, StandardOpenOption.TRUNCATE_EXISTING);
    }

    private byte[] concat(byte[] first, byte[] second) {
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);

        return result;
    }
}
