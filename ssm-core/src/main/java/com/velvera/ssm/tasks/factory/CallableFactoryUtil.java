/*
 * Static validation helpers for the implementor factories. They reject non-positive timeouts and
 * empty workspace paths, read string arguments wrapped in RestTaskMetadataBean from an argument
 * map, and normalise image URLs.
 */
package com.velvera.ssm.tasks.factory;

import com.velvera.ssm.server.web.rest.RestTaskMetadataBean;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * UtilityClass
 *
 */
public class CallableFactoryUtil {
    private CallableFactoryUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Zero and negative values are rejected; for example, 0 throws and 1 passes.
     */
    public static void checkTimeout(int timeoutSec) throws InvalidTimeoutException {
        if (timeoutSec <= 0)
            throw new InvalidTimeoutException("invalid timeout");
    }
    /**
     * Only null and the empty string are rejected; a blank such as " " passes and becomes a path.
     */
    public static Path checkWorkSpace(String workSpace) throws InvalidWorkSpaceException {
        if (workSpace == null || workSpace.isEmpty())
            throw new InvalidWorkSpaceException("invalid work space");

        return Paths.get(workSpace);
    }

    /**
     * A missing key throws InvalidArgsException. A value that is not a RestTaskMetadataBean throws
     * ClassCastException, and a bean whose value is null or empty also throws.
     */
    public static String getArgsValue(Map<Object, Object> args, String key) throws InvalidArgsException {
        Object obj = args.get(key);
        checkKeyArgs(obj,key);
        RestTaskMetadataBean bean = (RestTaskMetadataBean)obj;
        if(bean.getValue() == null || bean.getValue().isEmpty()){
            throw new InvalidArgsException("Value of args : '"+ key +"' is invalid");
        }
        return bean.getValue();
        
    }
    
    public static String getArgsValueWihoutCheck(Map<Object, Object> args, String key) throws InvalidArgsException {
        Object obj = args.get(key);
        // Unlike getArgsValue, a missing key returns null, and a null or empty bean value is
        // returned as is.
        if (obj == null ) {
        	return null;
        }
        RestTaskMetadataBean bean = (RestTaskMetadataBean)obj;
        return bean.getValue();
    }

    public static String convertImageUrlArg(String imageUrl){
        Pattern imageUrlPattern = Pattern.compile("^(http[s]?:[\\/][\\/]|smb:[\\/][\\/]|[\\\\][\\\\])([^\\*\\\"<>\\|\\r\\n]+)");
        Matcher matcher = imageUrlPattern.matcher(imageUrl);
        if (!matcher.matches()){
            throw  new IllegalArgumentException("ISO image URL is invalid.");
        }
        String protocol = matcher.group(1);
        if (protocol.toLowerCase().startsWith("http")){
            return imageUrl;
        }
        else if(protocol.toLowerCase().startsWith("smb")){
            return matcher.group(2);
        }
        else{
            return matcher.group(2).replace("\\","/");
        }
    }
    
    private static void checkKeyArgs(Object obj, String key) throws InvalidArgsException {
        if(obj == null){
            throw new InvalidArgsException("Args : "+ key + " is invalid.");
        }
    }
}
