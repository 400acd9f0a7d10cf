/*
 * Command-line tool that computes the CRC-32 of each listed file. It writes one "name : HEX" line
 * per file to the output file named by the first argument and echoes each line to standard output.
 * Missing files and directories produce a warning on standard error and are skipped.
 */
package com.velvera.ssm.common;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class ChecksumCRC32
{

    public ChecksumCRC32()
    {
    }

    private static void doChecksum(String args[])
    {
        File file = new File(args[0]);
        try
        {

            // Opening the output truncates any existing file; lines are written in UTF-8 with CRLF
            // endings.
            try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));)
            {

                for (int j = 1; j < args.length; j++)
                {
                    String fileName = args[j];
                    File chkFile = new File(fileName);
                    if (chkFile.exists() && !chkFile.isDirectory())
                    {
                        long checksum = getCRC32From(chkFile);
                        // The hex has no leading zeros, so a checksum of 0x0000ABCD prints as
                        // ABCD.
                        System.out.println((new StringBuilder()).append(chkFile.getName()).append(" : ").append(Long.toHexString(checksum).toUpperCase(Locale.ENGLISH)).toString());
                        bw.append((new StringBuilder()).append(chkFile.getName()).append(" : ").append(Long.toHexString(checksum).toUpperCase(Locale.ENGLISH)).append("\r\n").toString());
                    } else
                    {
                        System.err.println((new StringBuilder()).append("Warning : File \"").append(fileName).append("\" not found.").toString());
                    }
                }

            }
        } catch (IOException ioex)
        {
            ioex.printStackTrace();
            // Any I/O failure, on the output or on an input file, ends the program with status 1.
            System.exit(1);
        }
    }

    private static long getCRC32From(File file)
            throws IOException
    {
        try (
                CheckedInputStream cis = new CheckedInputStream(new FileInputStream(file), new CRC32());
                )
        {
            // The buffer contents are discarded; CheckedInputStream updates the CRC as the bytes
            // are read through it.
            byte[] tempBuf = new byte[128];

            while (cis.read(tempBuf) >= 0);

            return cis.getChecksum().getValue();
        }
    }

    public static void main(String[] args)
    {
        // With only the output name given, an empty output file is created.
        if (args.length < 1)
        {
            System.err.println("Usage: java ChecksumCRC32 ouputfilename checkfilename1 checkfilename2");
        } else
        {
            doChecksum(args);
        }
    }

}
