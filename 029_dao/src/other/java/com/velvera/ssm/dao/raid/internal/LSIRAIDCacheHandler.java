/*
 * Stores and loads a JSON value as a file through the file handler interface. Writing accepts only
 * JSON elements; reading returns the parsed value only when it is a JSON array, otherwise null.
 */
package com.velvera.ssm.dao.raid.internal;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.io.IFileHandler;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LSIRAIDCacheHandler implements IFileHandler {

    static Logger logger = LoggerFactory.getLogger(LSIRAIDCacheHandler.class);

    @Override
    public void write(Object obj, String path) {
        // Any other type is rejected with an exception rather than written.
        if(!(obj instanceof JsonElement)) {
            throw new UnsupportedOperationException("Object is not a JsonElement: " + obj.toString());
        }

        JsonElement jsonElement = (JsonElement) obj;

        try {
            FileUtil.create(jsonElement.toString(), path);
        } catch (IOException e) {
            logger.warn("save lsi raid chace {} fail: {}", path, e.getMessage());
        }
    }

    @Override
    public Object read(String path) {
        File jsonFile = new File(path);
        String content;
        try {
            content = FileUtil.getContent(jsonFile);
            final JsonElement jsonElement = new JsonParser().parse(content);
            // Anything other than an array, and any read or parse failure caught below, yields
            // null.
            if (!jsonElement.isJsonArray()) {
                return null;
            }
            return jsonElement;
        }catch(Exception e) {
            logger.warn("load lsi raid chace {} fail: {}", path, e.getMessage());
        }

        return null;
    }

}
