/*
 * Reads integer settings such as the debug ports from deploy/deploy.properties under the working
 * directory through FileUtil.getRemotePropertyValue.
 */
package com.velvera.ssm.deployos;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeployOSProperties {

    private static Logger logger = LoggerFactory.getLogger(DeployOSProperties.class);

    private static final String DEPLOY_PROPERTY = StringUtil.apendStrings(
            ".", File.separatorChar, "deploy", File.separatorChar, "deploy.properties");

    /**
     * Returns -1 when the key is absent, the file is not found (logged as a warning) or another
     * IOException occurs; a value that is not an integer throws NumberFormatException to the
     * caller.
     */
    public static int getValue(String aKey) {
        int intValue = -1;
        try {
            String rawStr = FileUtil.getRemotePropertyValue(DEPLOY_PROPERTY, aKey);
            if(null != rawStr) {
                intValue = Integer.parseInt(rawStr);
            }

        } catch (FileNotFoundException fnfe) {
            logger.warn("File: {} is not found.", DEPLOY_PROPERTY);
        }catch (IOException e) {
            e.printStackTrace();
        }
        return intValue;
    }
}
