/*
 * Prints /etc/X11/XF86Config, or /etc/X11/xorg.conf when the first is absent, through a shell and
 * turns the text into one monitor record. getRecords runs the command and passes the text to
 * execute. execute cuts the monitor section up to its EndSection and scans it line by line for
 * three values. The record then goes through the inherited combineResult and returnResult helpers.
 * getCommand returns the same shell text as getRecords, so the two copies must be changed
 * together.
 */
package com.velvera.ssm.sysinfo.element.desktopmonitor.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects the monitor information on Linux from the "Monitor" section of
 * /etc/X11/XF86Config or, if that file is missing, /etc/X11/xorg.conf.
 * The Identifier, VendorName and ModelName entries of the first "Monitor"
 * section are reported.
 */

public class LinuxDesktopMonitorInfo extends AbstractDesktopMonitorInfo implements ICommandParser {
    private static Logger logger = LoggerFactory.getLogger(LinuxDesktopMonitorInfo.class);

    public String[][] getRecords() {
        String[][] records = new String[0][];
        // The shell prints nothing when neither file exists, and the check below then returns an
        // empty array without calling execute.
        String output = CommandShell
                .execute(new String[] {
                        "/bin/sh",
                        "-c",
                "if [ -f /etc/X11/XF86Config ] ; then cat /etc/X11/XF86Config ; elif [ -f /etc/X11/xorg.conf ] ; then cat /etc/X11/xorg.conf ; fi" });

        if (null == output || output.equals("")) {
            return records;
        }

        records = execute(output);
        logger.debug("{} desktop monitor found.", records.length);
        return records;
    }

    @Override
    public String[][] execute(String output) {
        String identifier;
        String vendorName;
        String modelName;
        LinkedList list;
        list = new LinkedList<String[]>();

        // The search for EndSection starts at the monitor header, so the EndSection of an earlier
        // section is never taken as the end; the section text runs from the header up to, but not
        // including, that EndSection.
        int start = output.indexOf("Section \"Monitor\"");
        int end = output.indexOf("EndSection", start);
        if (start == -1) {
            return returnResult(list);
        } else {
            String section = output.substring(start, end);
            StringTokenizer stok = new StringTokenizer(section, "\n");

            // A key that is missing from the section stays as an empty string in the record.
            identifier = "";
            vendorName = "";
            modelName = "";

            while (stok.hasMoreTokens()) {
                String line = stok.nextToken();

                // Each line is tested for all three keys, so a key repeated in the section keeps
                // the value from its last line.
                if (line.indexOf("Identifier") != -1) {
                    // Takes the first whitespace-free token after the key and strips its quotes:
                    // Identifier "Monitor0" gives Monitor0, and Identifier "Main Screen" gives
                    // Main.
                    Pattern pattern = Pattern
                            .compile("Identifier([\\s]*)([\\S]*)");
                    Matcher matcher = pattern.matcher(line);
                    if (matcher.find()) {
                        identifier = matcher.group(2).replace("\"", "");
                    }
                }

                if (line.indexOf("VendorName") != -1) {
                    // Needs whitespace before the opening quote and takes the quoted value.
                    // Otherwise the match fails and the vendor stays empty. ModelName
                    // below follows the same rule.
                    Pattern pattern = Pattern
                            .compile("VendorName([\\s]+)\"([^\"]*)\"");
                    Matcher matcher = pattern.matcher(line);
                    if (matcher.find()) {
                        vendorName = matcher.group(2).replace("\"", "");
                    }
                }

                if (line.indexOf("ModelName") != -1) {
                    Pattern pattern = Pattern
                            .compile("ModelName([\\s]+)\"([^\"]*)\"");
                    Matcher matcher = pattern.matcher(line);
                    if (matcher.find()) {
                        modelName = matcher.group(2).replace("\"", "");
                    }
                }
            }
            // The third column is always empty, and the values go to combineResult in the order
            // identifier, model, empty, vendor.
            String[] group = { identifier, modelName, "", vendorName };
            this.combineResult(list, group);
        }
        return returnResult(list);
    }

    @Override
    public String getCommand() {
        return "if [ -f /etc/X11/XF86Config ] ; then cat /etc/X11/XF86Config ; elif [ -f /etc/X11/xorg.conf ] ; then cat /etc/X11/xorg.conf ; fi";
    }

    @Override
    public String getDescription() {
        return "DesktopMonitor parser on Linux(RehHat and Suse) platform";
    }
}
