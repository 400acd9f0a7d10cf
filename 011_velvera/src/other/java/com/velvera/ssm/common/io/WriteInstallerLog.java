/*
 * Copies chosen sections of a UTF-8 log file into an output file. Each comma-separated key starts
 * a fresh scan of the whole log, and the matches for all keys build up in one buffer that is
 * written once at the end.
 */
package com.velvera.ssm.common.io;

import com.velvera.ssm.common.Cleaner;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public class WriteInstallerLog {

    public static void main(String[] args) {
        // At least three arguments are needed; with fewer, this throws
        // ArrayIndexOutOfBoundsException.
        String keys = args[0];
        String logfilePath = args[1];
        String outputPath = args[2];
        String isAppend = args.length > 3 ? args[3] : null;
        // Later, parseBoolean reads anything but "true" (in any case) as false, so "yes"
        // overwrites the output instead of appending.
        if (isAppend == null || isAppend.isEmpty()) {
            isAppend = "true";
        }
        File logfile = new File(logfilePath);
        File outputfile = new File(outputPath);

        // If the log file is missing, the output file is not opened, so it is not even truncated.
        if (!logfile.exists()) {
            return ;
        }
        InputStreamReader fr = null;
        BufferedReader br = null;
        StringBuffer sb = new StringBuffer();
        for (String key:keys.split(",")) {
            try {
                fr = new InputStreamReader(new FileInputStream(logfile), StandardCharsets.UTF_8);
                br = new BufferedReader(fr);
                String line;
                boolean flag = false;
                while ((line = br.readLine()) != null) {
                    // For the "date" key, the first line holding CST, EST or an hh:mm:ss time is
                    // recorded, and the scan for that key stops there.
                    if (key.equals("date")) {
                        if (line.indexOf("CST") > -1 || line.indexOf("EST") > -1 || line.matches(".*\\d{2}:\\d{2}:\\d{2}.*")) {
                            sb.append("Installation Time: " + line + "\r\n");
                            break;
                        }
                    }
                    // The reset runs before the key test. A block therefore starts at a line
                    // holding the key and ends at the next line containing "=". That line is left
                    // out unless it also holds the key.
                    if (flag && line.indexOf("=") > -1) {
                        flag = false;
                    }
                    if (line.indexOf(key) > -1) {
                        flag = true;
                    }
                    if (flag) {
                        sb.append(line + "\r\n");
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                Cleaner.close(br);
                Cleaner.close(fr);
            }
        }
        OutputStreamWriter fw = null;
        BufferedWriter bw = null;
        try {
            fw = new OutputStreamWriter(new FileOutputStream(outputfile, Boolean.parseBoolean(isAppend)), StandardCharsets.UTF_8);
            bw = new BufferedWriter(fw);
            bw.append(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
            return ;
        } finally {
            Cleaner.close(bw);
            Cleaner.close(fw);
        }
    }
}
