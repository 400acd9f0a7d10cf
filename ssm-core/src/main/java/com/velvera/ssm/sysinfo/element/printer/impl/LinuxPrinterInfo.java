/*
 * Lists CUPS printers on Linux by reading /etc/cups/printers.conf through the shell and parsing
 * its printer blocks. getRecords reads the file and hands any non-empty text to execute. execute
 * first drops comment lines with getContentFilterComment, then repeatedly cuts the earliest
 * printer block off the front of the remaining text. Each block gives one row of seven columns:
 * the name, the same name again as identifier, the DeviceURI value, the Location value and three
 * empty strings.
 */
package com.velvera.ssm.sysinfo.element.printer.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxPrinterInfo extends AbstractPrinterInfo implements
        ICommandParser {

    private Logger logger = LoggerFactory.getLogger(LinuxPrinterInfo.class);

    public LinuxPrinterInfo() {
    }

    public String[][] getRecords() {
        String[][] result = new String[0][];
        // The file is read with LANG=C set; null or empty output returns the empty array without
        // any parsing.
        String c = CommandShell.execute(new String[]{"/bin/sh", "-c", "LANG=C cat /etc/cups/printers.conf"});

        if (null == c || c.equals("")) {
            return result;
        }

        return execute(c);
    }

    public String[][] execute(String commandResult) {
        List l = new LinkedList();

        String cmdRst = getContentFilterComment(commandResult);
        int index = 0;
        String name = "", portName = "", location = "";
        String identifier = "Unknown";
        // Each pass starts at whichever of <DefaultPrinter or <Printer comes first, so rows follow
        // file order; everything up to the end of that block is then discarded.
        while (0 <= cmdRst.indexOf("<DefaultPrinter") || 0 <= cmdRst.indexOf("<Printer")) {
            index = -1;
            int endIdx = 0;
            int idx1 = cmdRst.indexOf("<DefaultPrinter");
            int idx2 = cmdRst.indexOf("<Printer");

            if (-1 == idx1 && -1 == idx2) {
                break;
            } else if (-1 == idx1) {
                index = idx2;
            } else {
                if (-1 != idx2) {
                    index = (idx1 < idx2) ? idx1 : idx2;
                } else {
                    index = idx1;
                }
            }
            // The block runs through its </Printer> tag, whose ten characters account for the +10,
            // and the text after it is kept for the next pass.
            endIdx = cmdRst.indexOf("</Printer>", index);
            String tmp = cmdRst.substring(index, endIdx + 10);
            cmdRst = cmdRst.substring(endIdx + 10);

            StringTokenizer printerSt = new StringTokenizer(tmp, "\n\r\b");
            // These values are reset for each block, so a block without a matching header line
            // keeps the name Unknown and an empty location and port.
            name = "Unknown";
            location = "";
            portName = "";
            while (printerSt.hasMoreTokens()) {
                String row = printerSt.nextToken();
                // The closing </Printer> line also contains Printer, but neither pattern matches
                // it, so the name taken from the header stays; for example <Printer lp1> sets the
                // name to lp1.
                if (0 <= row.indexOf("Printer")) {
                    Pattern pattern = Pattern.compile("<DefaultPrinter ([\\S]*)>");
                    Matcher matcher = pattern.matcher(row);
                    if (matcher.find()) {
                        name = matcher.group(1);
                    } else {
                        pattern = Pattern.compile("<Printer ([\\S]*)>");
                        matcher = pattern.matcher(row);
                        if (matcher.find()) {
                            name = matcher.group(1);
                        }
                    }
                }
                if (0 <= row.indexOf("Location")) {
                    // The value is whatever follows the keyword on that line, trimmed, so a line
                    // reading Location Front desk gives Front desk.
                    location = row.substring(row.indexOf("Location") + "Location".length()).trim();
                }
                if (0 <= row.indexOf("DeviceURI")) {
                    portName = row.substring(row.indexOf("DeviceURI") + "DeviceURI".length()).trim();
                }
            }
            identifier = name;
            combineResult(l, new String[]{name, identifier, portName, location, "", "", ""});
        }
        logger.debug("{} printer found.", l.size());
        return (String[][]) l.toArray(new String[l.size()][]);
    }

    /**
     * <p>
     * removes every line that starts with '#'
     * </p>
     *
     * @param str  original string
     *
     * @return the string without comment lines
     */
    private String getContentFilterComment(String str) {
        // StringTokenizer never returns empty tokens, so blank lines are dropped as well; only a
        // '#' in the first column marks a comment, and indented ones are kept.
        StringTokenizer st = new StringTokenizer(str, "\n");
        StringBuilder sb = new StringBuilder();
        String line = "";

        while (st.hasMoreTokens()) {
            line = st.nextToken();

            if (line.charAt(0) != '#') {
                sb.append(line);
                sb.append("\n");
            }
        }

        return sb.toString();
    }

    public String getCommand() {
        return "cat /etc/cups/printers.conf";
    }

    public String getDescription() {
        return "Printer parser on Linux(RehHat and Suse) platform";
    }
}
