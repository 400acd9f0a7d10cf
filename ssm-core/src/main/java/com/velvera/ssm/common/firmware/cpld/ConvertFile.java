/*
 * Converts a JED text file into a raw binary file. Each line of exactly 128 characters is read as
 * sixteen 8-character binary strings, and each string is written as one byte. jed2bin creates a
 * uniquely named output file first, streams the conversion into it, and returns a File for that
 * name.
 */
package com.velvera.ssm.common.firmware.cpld;

import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * This class will handle some convert file function.
 */
public final class ConvertFile {
    private static final String TEMP_FILENAME = "temp.bin";

    private static final int BYTE_LENGTH = 8;
    private static final int BIN_FILE_LINE_LENGTH = 128;

    private ConvertFile() {}

    /**
     * convert jed file to binary file.
     *
     * @param jedFile jed file
     * @return binary file
     * @throws IOException IOExcpetion
     */
    public static File jed2bin(File jedFile) throws IOException {
        String outputFilename = createOutputFile(jedFile);
        try (BufferedReader reader = new BufferedReader(new FileReader(jedFile, StandardCharsets.UTF_8));
                FileOutputStream fos = new FileOutputStream(outputFilename)) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines of any other length, including empty ones, produce no output.
                if (!isValidateLineLength(line)) {
                    continue;
                }
                writeLineAsBinary(line, fos);
            }
        }
        return new File(outputFilename);
    }

    private static String createOutputFile(File jedFile) throws IOException {
        String filename = jedFile.getName();
        // The unique id keeps repeated conversions of one input from sharing an output name, and
        // the relative name resolves against the working directory.
        String outputFilename = filename + "_" + UniqueIdUtil.getIntId() + TEMP_FILENAME;
        FileUtil.create("", outputFilename);
        return outputFilename;
    }

    private static boolean isValidateLineLength(String line) {
        return line.length() == BIN_FILE_LINE_LENGTH;
    }

    private static void writeLineAsBinary(String line, FileOutputStream fos) throws IOException {
        for (int i = 0 ; i < BIN_FILE_LINE_LENGTH ; i += BYTE_LENGTH) {
            String byteStr = line.substring(i, i + BYTE_LENGTH);
            // Parsing in base 2 turns "11111111" into 255, which byteValue narrows to -1, so the
            // byte 0xFF is written; any non-binary character throws NumberFormatException.
            byte value = Integer.valueOf(byteStr, 2).byteValue();
            fos.write(value);
        }
    }
}
