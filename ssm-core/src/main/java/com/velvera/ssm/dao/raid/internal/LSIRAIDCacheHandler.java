/*
 * Writes a JSONArray to a text file as JSON and parses it back, serving as the file handler that
 * the RAID cache code passes to a FileLockHandler. An IOException on either side is only logged,
 * so read then returns null.
 */
package com.velvera.ssm.dao.raid.internal;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.io.IFileHandler;

import java.io.File;
import java.io.IOException;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LSIRAIDCacheHandler implements IFileHandler {
   
    static Logger logger = LoggerFactory.getLogger(LSIRAIDCacheHandler.class);
            
    @Override
    public void write(Object data, String path) {
        // The argument must be a JSONArray; any other type throws ClassCastException here, which
        // is not caught.
        JSONArray config = (JSONArray) data;
        try {
            FileUtil.create(config.toJSONString(), path);
        } catch (IOException ex) {
            logger.warn("save lsi raid chace {} fail: {}", path ,ex.getMessage());
        }
    }

    @Override
    public Object read(String path) {
        JSONArray config = null;
        File f = new File(path);

        try {
            // Content that parses to something other than a JSON array makes this cast throw,
            // which the IOException handler does not catch.
            config = (JSONArray) JSONValue.parse(FileUtil.getContent(f));

        } catch (IOException ex) {
            logger.warn("load lsi raid chace {} fail: {}", path ,ex.getMessage());
        } 

        return config;
    }
    
}
