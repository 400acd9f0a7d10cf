/*
 * Maps each AgentConfigEnum entry to a fixed file path under Consts.SD5_PATH plus "/config/",
 * built once in the static initializer. Callers can look up one path or delete all three files.
 */
package com.velvera.ssm.dao.util;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgentConfigUtil {
    static Logger logger = LoggerFactory.getLogger(AgentConfigUtil.class);
    /**
     * Filled only by the static block, which adds every enum entry, so getConfigPath returns null
     * only for a null key.
     */
    private static Map<AgentConfigEnum, String> configMap = new HashMap<AgentConfigEnum, String>();

    static {
        String configPath = Consts.SD5_PATH + "/config/";
        configMap.put(AgentConfigEnum.STORAGE, configPath + "storageconfig.xml");
        configMap.put(AgentConfigEnum.LSIRAID, configPath + "lsiraidconfig.xml");
        configMap.put(AgentConfigEnum.MEMORY, configPath + "memoryhealth.properties");
    }

    public static String getConfigPath(AgentConfigEnum item) {
        return configMap.get(item);
    }

    /**
     * remove the AgentConfig files
     */
    public static synchronized void removeAllConfigFile() {
        // A failed delete is logged and the loop goes on to the remaining files; the method is
        // synchronized, so concurrent calls run one at a time.
        for (String file : configMap.values()) {
            try {
                FileUtil.delete(file);
            } catch (IOException ex) {
                logger.error("delete config failed.", ex);
            }
        }
    }
}
