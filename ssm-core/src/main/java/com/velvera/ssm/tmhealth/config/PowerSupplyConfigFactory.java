/*
 * Collects the distinct slave addresses listed in a power-supply config text. Each line is
 * trimmed, and a line that starts with "Slave=" and contains no "#" has its comma-separated hex
 * entries turned into bytes. Each byte is kept once, in the order first seen, and the result is
 * returned as an array.
 */
package com.velvera.ssm.tmhealth.config;

import com.velvera.ssm.common.Cleaner;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PowerSupplyConfigFactory {
    private static Logger logger = LoggerFactory.getLogger
        (PowerSupplyConfigFactory.class);

    /**
     * Opens the file and passes the stream to the stream overload, whose finally block closes it
     * through the readers; a missing file is thrown as FileNotFoundException.
     */
    public static Byte[] getAllPossibleSlaveAddresses(String fileName) throws
        FileNotFoundException {
        return getAllPossibleSlaveAddresses(new FileInputStream(fileName));
    }

    public static Byte[] getAllPossibleSlaveAddresses(InputStream inputStream)
    {
        List<Byte> result = new LinkedList<Byte>();
        InputStreamReader reader = null;
        BufferedReader read = null;
        try {
            reader = new InputStreamReader(inputStream);
            read = new BufferedReader(reader);
            String tmp = null;

            while ((tmp = read.readLine()) != null) {
                tmp = tmp.trim();

                // A "#" anywhere in the line drops the whole line, and substring(6) skips the six
                // characters of "Slave=".
                if (tmp.indexOf("Slave=") == 0 && tmp.indexOf("#") < 0) {
                    String[] slaveStrArray = tmp.substring(6).split(",");

                    for (String slave : slaveStrArray) {
                        // Each entry is a hex byte; 80 to FF are stored as negative bytes. A
                        // non-hex entry, including spaces around a comma, throws
                        // NumberFormatException out of this method.
                        Byte slaveAddress = (byte) Integer.parseInt(slave, 16);

                        // Byte values are compared by value, so "Slave=B0,B2,B0" yields two
                        // entries, -80 then -78.
                        if (!result.contains(slaveAddress)) {
                            result.add(slaveAddress);
                        }
                    }
                }
            }


        } catch (IOException e) {
            throw new RuntimeException("Parse PS Config failure", e);
        }
        finally {
            Cleaner.close(read);
            Cleaner.close(reader);
        }

        return result.toArray(new Byte[0]);
    }
}
