package com.velvera.ssm.common;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class parses string to argument list and list to string.
 *
 */
public final class ArgumentsUtil {

    /**
     * The regular string to find arguments in a command. Target example:
     * $ARG1$.
     */
    public static final String SELARG_REGULAR_EX = "\\$ARG\\d+\\$";
    
    /**
     * Find the $ARG$ string. The group captures the ARG name without the
     * dollar signs.
     */
    private static final String ARG_GROUP_REGULAR_EX = "\\$(ARG\\d*)\\$";
    
    /**
     * Find $ARG$ string. 
     */
    public static final String ARG_REGULAR_EX = "\\$ARG\\d*\\$";
    
    /**
     * Actually $ARG$. For search the string.
     */
    public final static Pattern ARG_PATTERN = Pattern.compile(ARG_REGULAR_EX);

            
    private ArgumentsUtil() {}

    /**
     * Get argument list from a command. For example: /vm/$ARG1$, we can get
     * $ARG1$ from the command.
     * @param aCommand The command.
     * @return The argument list.
     */
    public static List<String> findArgList(String aCommand) {

        List<String> resultList = new ArrayList<>();

        // ARG_PATTERN has no groups, so groupCount() is 0 and each match adds only the whole
        // token. For example, "/vm/$ARG1$/$ARG1$" gives ["$ARG1$", "$ARG1$"], with duplicates
        // kept. "$ARG$" without digits also matches.
        Matcher m = ARG_PATTERN.matcher(aCommand);
        boolean matchFound = m.find();
        if (!matchFound) {
            return resultList;
        }

        while (matchFound) {
            for (int i = 0; i <= m.groupCount(); i++) {
                String groupStr = m.group(i);
                resultList.add(groupStr);
            }

            // A match ending at the last character stops the loop. Otherwise find(int) resets the
            // matcher and searches again from the end of this match.
            if (m.end() + 1 > aCommand.length()) {
                break;
            }

            // Search the next index.
            matchFound = m.find(m.end());
        }

        return resultList;
    }
    
    /**
     * Returns the name inside the first token, so "x$ARG2$y" gives "ARG2", and returns null when
     * there is none. The pattern is compiled on every call.
     */
    public static String spiltArgsStr(String aArgToken) {
        Pattern pattern = Pattern.compile(ARG_GROUP_REGULAR_EX);
        Matcher m = pattern.matcher(aArgToken);
        if (m.find()) {
            return m.group(1);
        }
        
        return null;
    }
}
