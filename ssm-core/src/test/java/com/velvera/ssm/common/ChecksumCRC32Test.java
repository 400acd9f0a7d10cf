/*
 * Calls ChecksumCRC32.main with the report path first and the files to check after it, then
 * compares the whole report text.
 */
package com.velvera.ssm.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The checksum command-line tool, run through its main. */
class ChecksumCRC32Test
{
    @Test
    void writesOneCrcLinePerExistingFileAndSkipsMissingOnes(@TempDir Path dir) throws Exception
    {
        Path data = dir.resolve("data.bin");
        Files.write(data, "123456789".getBytes(StandardCharsets.US_ASCII));
        Path report = dir.resolve("report.txt");

        // The absent file produces no line, so the report holds only the data.bin line, ended by
        // CRLF.
        ChecksumCRC32.main(new String[] { report.toString(), data.toString(), dir.resolve("absent.bin").toString() });

        // CBF43926 is the published CRC-32 check value of "123456789".
        assertEquals("data.bin : CBF43926\r\n", Files.readString(report, StandardCharsets.UTF_8));
    }
}
