/*
 * Resolves a dotted attribute name into a JPA criteria Path by walking one segment at a time from
 * the query root, and keeps a case-insensitive set of query keys named by igroneQueryKey.
 */
package com.velvera.ssm.server.web.rest.util;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestQueryInfoUtil<T> {

    /**
     * SLF4J Logger instance.
     **/
    private static Logger logger = LoggerFactory.getLogger(RestQueryInfoUtil.class);
    
    /**
     * Built with CASE_INSENSITIVE_ORDER, so a lookup of "Page" or "SORT" also matches.
     */
    public static Set<String> igroneQueryKey = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER){
        {   
            addAll(Arrays.asList("since", "until", "page", "fields", "size", "format", "sort"));
        }
    }; 
    
    public static <T> Path<?> getQueryPath(Root<T> root, Path<?> path, String paths){
        
        // Splits at the first dot and recurses on the rest: "owner.address.city" gives
        // root.get("owner"), then get("address"), then returns get("city").
        if(paths.indexOf(".") > -1) {
            String pathStr =  paths.substring(0, paths.indexOf("."));
            String nextpathStr = paths.substring(paths.indexOf(".")+1 , paths.length());
            logger.debug("pathStr={}",pathStr);
            logger.debug("nextpathStr={}",nextpathStr);
            Path<?> nextPath;
            if(null == path) {
                nextPath =  root.get(pathStr);
            }else {
                nextPath =  path.get(pathStr);
            }
            return getQueryPath(root, nextPath, nextpathStr);
        }else {
            logger.debug("paths={}",paths);
            Path<?> nextPath;
            if(null == path) {
                nextPath =  root.get(paths);
            }else {
                nextPath =  path.get(paths);
            }
            return nextPath;
        }
    }
}
