/*
 * Lists Linux user accounts by reading field 1 (name) and field 5 (comment) of /etc/passwd, and
 * flags each account from the password field of /etc/shadow. getRecords first makes sure the
 * shadow text is stored in the content provider. It then runs the passwd pipeline and passes the
 * text to execute. execute turns the shadow text into a name-to-flag map and emits one six-column
 * row per passwd line. execute and getCommand also serve as this class's ICommandParser entry
 * points.
 */
package com.velvera.ssm.sysinfo.element.useraccount.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxUserAccountInfo extends AbstractUserAccountInfo implements
        ICommandParser {
    
    private static final String LINUX_USER_ACCOUNT_CMD = "cat /etc/passwd | cut -d ':' -f 1,5";
    
    private static final String USER_SHADOW = "UserShadow";
    
    private static Logger logger = LoggerFactory.getLogger(LinuxUserAccountInfo.class);

    public String[][] getRecords() {
        String[][] records = new String[0][];

        // The command goes through "/bin/sh -c" because the pipe needs a shell.
        String[] command = new String[] { "/bin/sh", "-c",
                LINUX_USER_ACCOUNT_CMD };

        setUserContent();

        String result = CommandShell.execute(command);

        // Null or empty output gives zero rows without any parsing.
        if ((null == result) || result.equals("")) {
            return records;
        }

        return execute(result);
    }

    @Override
    public String[][] execute(String text) {
        List list = new LinkedList();
        Map map = parseUserShadow((String) getContentProvider(USER_SHADOW));

        StringTokenizer tokenFirst = new StringTokenizer(text, "\n");
        String userName = null;
        String fullName = null;
        String disabled = null;

        while (tokenFirst.hasMoreTokens()) {

            String contents = tokenFirst.nextToken();

            // A line without a colon ends the whole loop, so any lines after it are not read at
            // all.
            if (contents.indexOf(":") == -1) {
                break;
            }

            // Pattern.split drops trailing empty strings, so "guest:" with an empty comment gives
            // one token and an empty full name, while "svc:Service user" gives two.
            String[] contentTokens = Pattern.compile(":").split(contents);
            if (1 > contentTokens.length) {
                continue;
            }

            userName = contentTokens[0].trim();
            // Users not in the shadow map, for example when /etc/shadow could not be read, get ""
            // instead of "true" or "false".
            disabled = map.containsKey(userName) ? ((Boolean) map
                    .get(userName)).toString() : "";
            
            fullName = contentTokens.length == 2 ? contentTokens[1].trim() : "";
            // Row layout: name, empty, full name, empty, disabled flag, empty.
            combineResult(list, new String[] { userName, "", fullName, "", disabled, "" });
        }

        logger.debug("{} user account found.", Integer.valueOf(list.size()));

        return returnResult(list);
    }

    @Override
    public String getCommand() {
        return LINUX_USER_ACCOUNT_CMD;
    }

    @Override
    public String getDescription() {    
        return "Account parser on Linux(RehHat and Suse) platform";
    }
    
    private void setUserContent() {
        // The shadow file is read only while nothing is stored under USER_SHADOW. Whatever
        // CommandShell returns is stored, including null or "".
        if (null == getContentProvider(USER_SHADOW)) {           
            String[] command = new String[] {"/bin/sh","-c","cat /etc/shadow | cut -d ':' -f 1,2"};
            String content = CommandShell.execute(command);
            addContentProvider(USER_SHADOW, content);
        }
    }

    private Map<String, Boolean> parseUserShadow(String content) {
        Map map = new Hashtable();

        if ((null == content) || content.equals("")) {
            return map;
        }

        String pwdStr = "";
        StringTokenizer tokenFirst = new StringTokenizer(content, "\n");
        String lines = null;
        while (tokenFirst.hasMoreTokens()) {
            lines = tokenFirst.nextToken();
            String[] userItems = Pattern.compile(":").split(lines);

            // A line needs exactly two fields. Because trailing empty strings are dropped,
            // "nobody:" with an empty password field is skipped and that user gets no flag.
            if (2 != userItems.length) {
                continue;
            }

            pwdStr = userItems[1].trim();
            // A password field starting with "*" or "!" counts as disabled: "daemon:*" maps to
            // TRUE, and a line with a hash string maps to FALSE. When a name repeats, the later
            // line overwrites the earlier entry.
            if (pwdStr.startsWith("*") || pwdStr.startsWith("!")) {
                map.put(userItems[0].trim(), Boolean.TRUE);
            } else {
                map.put(userItems[0].trim(), Boolean.FALSE);
            }
        }

        return map;
    }
}
