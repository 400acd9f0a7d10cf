/*
 * Computes a CRC32 checksum for each file named on the command line. main hands the whole argument
 * array to doChecksum, which treats the first entry as the output file and each later entry as an
 * input. getCRC32From streams each input through a CheckedInputStream. Each result is both printed
 * and written as a UTF-8, CRLF-terminated line.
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

/**
 * This class implements checksum with CRC32.
 *
 */
public class ChecksumCRC32 {
        
    private static void doChecksum(String[] fileNames) {
        File outputFile = new File(fileNames[0]);

        // The output file is opened before any input is checked, so it is created or truncated
        // even when every input is skipped.
        try(BufferedWriter writer = 
                new BufferedWriter(
                        new OutputStreamWriter(
                                new FileOutputStream(outputFile), 
                                StandardCharsets.UTF_8))){
            
            for (int index = 1; index < fileNames.length; ++index) {
                
                String fileName = fileNames[index];
                File inputFile = new File(fileName);
                
                // Check the input files.
                if( !inputFile.exists() || inputFile.isDirectory() ){
                    // A missing path or a directory only gets a warning and produces no output
                    // line.
                    System.err.println("Warning : File \"" + fileName + "\" not found.");
                    continue;
                }
                
                long checksum = getCRC32From(inputFile);
 
                // The hex has no leading zeros, so a CRC of 0x00ABCDEF appears as "ABCDEF".
                System.out.println(inputFile.getName() + " : "
                        + Long.toHexString(checksum).toUpperCase(Locale.ENGLISH));
                
                writer.append(inputFile.getName() + " : "
                        + Long.toHexString(checksum).toUpperCase(Locale.ENGLISH) + "\r\n");
            }
            
        } catch (IOException e) {
            e.printStackTrace();
            // Try-with-resources has already closed the writer, so lines written before the
            // failure are kept.
            System.exit(1);
        } 
        
    }
    
    private static long getCRC32From(File inputFile) throws IOException{
        try(CheckedInputStream cis = new CheckedInputStream(new FileInputStream(inputFile), new CRC32())){
            
            byte[] buf = new byte[128];
            // Each read updates the CRC, and read returns -1 at end of file. An empty file
            // therefore yields 0.
            while (cis.read(buf) >= 0) {
            }
        
            return cis.getChecksum().getValue();
        }
    }

    public static void main(String[] args) {
        // With only the output name given, an empty output file is written.
        if (args.length < 1) {
            System.err.println("Usage: java ChecksumCRC32 ouputfilename checkfilename1 checkfilename2");
        } else {
            doChecksum(args);
        }
    }
}
