package com.velvera.ssm.web;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * 
 * Request wrapper that allows HTTP headers to be added on top of the original request.
 *
 */
public class AddHeaderHttpServletRequest extends HttpServletRequestWrapper {
    
    /**
     * Keys compare case-insensitively, so "Accept" and "accept" share one entry, as HTTP header
     * names do.
     */
    private Map<String, List<String>> mAddHeaderMap = 
        new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
    
    public AddHeaderHttpServletRequest(HttpServletRequest request) {
        super(request);
    }
    
    /**
     * Add one HTTP Header
     * @param key header name
     * @param value header value
     */
    public void addHeader(String key, String value) {
        // Values for a name keep their insertion order, and a value already present is not added a
        // second time.
        List<String> header = mAddHeaderMap.get(key);
        if (header == null) {
            List<String> valueList = new ArrayList<>();
            valueList.add(value);
            mAddHeaderMap.put(key, valueList);
        } else if (!header.contains(value)) {
            header.add(value);
            mAddHeaderMap.put(key, header);
        }
    }
    
    /**
     * Get the first HTTP Header value from mAddHeaderMap. If not found then get from original Request
     */
    @Override
    public String getHeader(String name) {
        if (name == null) {
            return null;
        }
        
        List<String> headers = mAddHeaderMap.get(name);

        // Added values replace the original request's values for that name. They are not merged
        // with them.
        if (headers != null && !headers.isEmpty()) {
            return headers.get(0);
        }
        
        return super.getHeader(name);
    }
    
    /**
     * Get all HTTP Header value from mAddHeaderMap. If not found then get from original Request
     */
    @Override
    public Enumeration<String> getHeaders(String name) {
        if (name == null) {
            return Collections.emptyEnumeration();
        }
        
        List<String> header = mAddHeaderMap.get(name);
        
        if (header != null && !header.isEmpty()) {
            return Collections.enumeration(header);
        }
        
        return super.getHeaders(name);
    }
    
    @Override
    public Enumeration<String> getHeaderNames() {
        // Sorting is case-insensitive, so a name present in both sources is listed once, in the
        // spelling added first (the original request's).
        TreeSet<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        
        Enumeration<String> superHeadNames = super.getHeaderNames();
        // The servlet API allows a container to return null here when it gives no access to header
        // names.
        if (superHeadNames != null) {
            names.addAll(Collections.list(superHeadNames));
        }
        names.addAll(mAddHeaderMap.keySet());
        
        return Collections.enumeration(names);
    }
}
