/*
 * Turns a health alert line into multi-line text for display; a message the pattern does not find
 * is returned unchanged.
 */
package com.velvera.ssm.agent.tray;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrayMessage {
    public static String parseText(String message) {
        // For "Problem: disk C is CRITICAL at 10:00 UTC. usage high" the groups are Problem:, disk
        // C, CRITICAL, 10:00 UTC and usage high. Group 2 is greedy, so it runs to the last " is "
        // that still lets the rest match.
        String regex = "(Recovery:|Problem:) ([\\s\\S]*) is ([\\S]*) at ([\\S]* [\\S]*). ([\\s\\S]*)";

        Pattern pat = Pattern.compile(regex);
        Matcher matcher = pat.matcher(message);

        if (matcher.find()) {
            StringBuffer sb = new StringBuffer();

            sb.append("This system has the health information:").append("\n");
            sb.append(matcher.group(1).trim()).append("\n");
            sb.append(matcher.group(2).trim()).append(" ");
            sb.append("is").append("\n").append(matcher.group(3).trim()).append("\n");
            sb.append("at ").append(matcher.group(4).trim()).append("\n\n");
            sb.append("Detailed:").append("\n").append(matcher.group(5).trim());

            return sb.toString();
        }

        return message;
    }
}
