package com.velvera.ssm.common;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ArgumentsUtil {
    /**
     * SELARG_REGULAR_EX needs at least one digit. ARG_REGULAR_EX also accepts the bare $ARG$.
     */
    public static final String SELARG_REGULAR_EX = "\\$ARG\\d+\\$";
    private static final String ARG_GROUP_REGULAR_EX = "\\$(ARG\\d*)\\$";
    public static final String ARG_REGULAR_EX = "\\$ARG\\d*\\$";
    public static final Pattern ARG_PATTERN = Pattern.compile(ARG_REGULAR_EX);
    
    private ArgumentsUtil(){
        // hide it
    }
    
    /**
     * <pre>
     * Find out arguments from the input text. The argument starts with $ARG, followed by optional digits, and ends with $.
     * if found, then there is an argument. ex: $ARG$ $ARG1$ $ARG333$ are arguments.
     * 
     * @param text input text which might have addition inputs from user.
     * @return argument list, each entry is the whole match, like $ARG1$. 
     */
    public static List<String> findArgList(final String text){
        final List<String> mathStr = new ArrayList<>();
        
        Matcher matcher = ARG_PATTERN.matcher(text);
        boolean find = matcher.find();
        if (!find) {
            return mathStr;
        }
        
        while (find) {
            // ARG_PATTERN has no capture groups, so groupCount is 0 and each match adds exactly
            // one entry.
            for (int i = 0; i <= matcher.groupCount(); i++) {
                final String match = matcher.group(i);
                mathStr.add(match);
            }
            // Stops when a match ends at the last character. find(end) restarts right after the
            // match, so adjacent args such as $ARG1$$ARG2$ are both found.
            if (matcher.end() + 1 > text.length()) {
                break;
            }
            find = matcher.find(matcher.end());
        }
        return mathStr;
    }
    
    public static String spiltArgsStr(String str){
    	Pattern pattern = Pattern.compile(ARG_GROUP_REGULAR_EX);
    	Matcher matcher = pattern.matcher(str);
    	
    	// Returns only the first argument, without its dollar signs. For example, "x $ARG2$
    	// $ARG3$" gives "ARG2". Returns null when there is no argument.
    	if(matcher.find()){
    		return matcher.group(1);
    	}
    	return null;
    }
}
