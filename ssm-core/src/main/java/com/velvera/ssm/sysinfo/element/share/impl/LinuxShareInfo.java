/*
 * Lists the local host's Samba shares by running smbclient with no password and turning its share
 * table into rows of name, comment and domain. getRecords runs the command and passes its output
 * to execute. It skips output that is null or empty, or that begins with "Error". execute can also
 * be called directly with saved output. execute cuts out the share table, skips its header and
 * dashed line, and hands each row to combineResult. If an exception is thrown while parsing,
 * execute stops but still returns the rows it has already collected.
 */
package com.velvera.ssm.sysinfo.element.share.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxShareInfo extends AbstractShareInfo implements ICommandParser {
    private static Logger logger = LoggerFactory.getLogger(LinuxShareInfo.class);

    @Override
    public String[][] getRecords() {
        String[][] records = new String[0][];

        String rawContent = null;
        rawContent = CommandShell.execute(new String[]{"/bin/sh", "-c", "smbclient -L localhost -N"});
        // indexOf("Error") == 0 checks only the very start of the output, so "Error" appearing
        // later does not stop parsing.
        if ((null == rawContent) || rawContent.equals("") || rawContent.indexOf("Error") == 0) {
            return records;
        }

        return execute(rawContent);
    }

    @Override
    public String[][] execute(String rawContent) {
        String content = rawContent;
        List list = new LinkedList();

        try {
            // Output with no share table gives an empty array before any cutting is done.
            if (-1 == content.indexOf("Sharename")) {
                return (String[][]) list.toArray(new String[list.size()][]);
            }
            // Only the text from the "Sharename" header up to the server table header is parsed,
            // so server and workgroup rows never become shares. If the server header is absent,
            // the table ends at the first line that is not indented, such as "SMB1 disabled -- no
            // workgroup available", or at the end of the output.
            int start = content.indexOf("Sharename");
            int end = content.indexOf("Server               Comment");
            if (-1 == end) {
                Matcher matcher = Pattern.compile("\n\\S").matcher(content);
                // matcher.start() is the index of the newline itself, so the cut table ends before
                // that newline.
                end = matcher.find(start) ? matcher.start() : content.length();
            }
            content = content.substring(start, end);

            String line = "";
            String shareName = "";
            String shareComment = "";
            String domain = "";
            StringTokenizer st = null;

            // StringTokenizer drops empty lines, so the first two tokens are the column header and
            // its dashed underline.
            StringTokenizer oTmp = new StringTokenizer(content, "\n");
            if (oTmp.hasMoreTokens()) {
                line = oTmp.nextToken(); // header line
                line = oTmp.nextToken(); // ---------
            }

            while (oTmp.hasMoreTokens()) {
                line = oTmp.nextToken();
                // Login notices, and any line containing "domain=" in any letter case, are skipped
                // before the row is split into tokens.
                while (null != line && (line.trim().equalsIgnoreCase("Anonymous login successful") || line.trim().toLowerCase(Locale.ENGLISH).indexOf("domain=") != -1)) {
                    line = oTmp.nextToken();
                }
                st = new StringTokenizer(line);
                if (st.hasMoreTokens()) {
                    // A row with exactly two tokens holds only a name and a type, so its comment
                    // is empty.
                    if (2 == st.countTokens()) {
                        shareName = st.nextToken();
                        st.nextToken();
                        shareComment = "";
                    } else {
                        shareName = st.nextToken();
                        // The second token is the type column; it is used only to find where the
                        // comment starts.
                        shareComment = st.nextToken();

                        // For "  IPC$  IPC  IPC Service (host)" the first match of "IPC " is the
                        // type column, not "IPC$". The comment is then the text after those three
                        // characters, trimmed to "IPC Service (host)".
                        shareComment = line.substring(line.indexOf(shareComment + " ") + shareComment.length()).trim();
                    }
                } else {
                    // Lines made only of whitespace have no tokens and add no row.
                    continue;
                }

                String[] shareInfo = {
                        shareName != null ? shareName : "", shareComment != null ? shareComment : "",
                        domain != null ? domain : "",
                };
                combineResult(list, shareInfo);
            }
        } catch (Exception ex) {
        }

        logger.debug("{} shares found.", list.size());

        return (String[][]) list.toArray(new String[list.size()][]);
    }

    @Override
    public String getCommand() {
        return "smbclient -L localhost -N";
    }

    @Override
    public String getDescription() {
        return "Share parser on Linux(RehHat and Suse) platform";
    }
}
