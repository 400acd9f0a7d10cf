/*
 * Finds where the last non-overlapping match of a pattern starts or ends in a string, returning -1
 * when nothing matches.
 */
package com.velvera.ssm.dao.storage.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringSerachUtil {
    
    public static int findBeginIndex(String inputString, String outString){
        
        int retIndex = -1;
        
        // The search string is compiled as a regular expression, so any metacharacters in it are
        // not taken literally.
        Pattern p = Pattern.compile(outString);
        Matcher m = p.matcher(inputString);
        boolean result = m.find();
        while (result){
            retIndex = m.start();
            
            if(m.end()+1 > inputString.length()){
                break;
            }
            
            result = m.find(m.end());
        }
        
        return retIndex;
    }
    
    public static int findEndIndex(String inputString, String outString){
        
        int retIndex = -1;
        
        Pattern p = Pattern.compile(outString);
        Matcher m = p.matcher(inputString);
        boolean result = m.find();
        while (result){
            retIndex = m.end();
            
            // Stops once a match reaches the end of the input. Otherwise searching resumes at the
            // previous match's end, so the last match found sets the result.
            if(m.end()+1 > inputString.length()){
                break;
            }
            
            result = m.find(m.end());
        }
        
        return retIndex;
    }
}
