package com.velvera.ssm.common;

import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class can provide the information about the config folder.
 */
public class SsmConfigFolderUtil {

    private static final String AUTOTEST = "AUTOTEST";
    private static final String VELVERA_SSM_MODE = "VELVERA_SSM_MODE";
    private static final String CONFIG = "config";
    private static final String SHARED = "shared";

    private static Logger logger = LoggerFactory.getLogger(SsmConfigFolderUtil.class);

    private SsmConfigFolderUtil() {};

    /**
     * This method will give you a specified folder that can be store our config,
     * Linux: /opt/SSM/shared/config
     * Windows: C:\\Program Files (x86)\\SSM\\shared\\config
     * @return The path of the specified config folder
     */
    public static String getMainConfigFolder() {
        // getSsmHomePath already ends with a separator, so parts are appended directly. The result
        // also ends with a separator.
        StringBuilder fullPath = new StringBuilder();
        fullPath.append(SsmHomeUtil.getSsmHomePath())
                .append(SHARED)
                .append(File.separator)
                .append(CONFIG)
                .append(File.separator);
        return fullPath.toString();
    }

    private static boolean isAutoTest() {
        // The environment variable is checked before the system property. Either one selects
        // autotest only when it equals AUTOTEST exactly, case included.
        if (System.getenv().containsKey(VELVERA_SSM_MODE)) {
            if (System.getenv().get(VELVERA_SSM_MODE).equals(AUTOTEST)) {
                return true;
            }
        }
        
        if (System.getProperties().containsKey(VELVERA_SSM_MODE)) {
            if (System.getProperty(VELVERA_SSM_MODE).equals(AUTOTEST)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Every platform other than Windows uses the Linux file names.
     */
    private static String fetchMainConfigFileName() {
        if(PlatformUtil.isWindows()) {
            if (isAutoTest()) {
                // Autotest windows configuration file
                return SSMRebrandingUtil.getWinAutotestCfgFileName();
            } else {
                // Normal windows
                return SSMRebrandingUtil.getWinCfgFileName();
            } 
        } else {
            if (isAutoTest()) {
                // Autotest Linux configuration file
                return SSMRebrandingUtil.getLinuxAutotestCfgFileName();
            } else {
                // Normal Linux
                return SSMRebrandingUtil.getLinuxCfgFileName();
            }
        }
    }

    public static String getMainConfigFile () {
        String mainConfigfile = null;

        // Get main config file name.
        String mainCfgFileName = fetchMainConfigFileName();

        // Get rebranding main config path.
        Path mainCfgPath = Paths.get(SsmHomeUtil.getSsmHomePath(), SHARED, CONFIG, mainCfgFileName);
        // Canonicalizing resolves ".." and links. If that fails, the plain path is used, so
        // callers always get a non-null string.
        try {
            mainConfigfile = mainCfgPath.toFile().getCanonicalPath();
        } catch (IOException ioe) {
            mainConfigfile = mainCfgPath.toFile().getPath();
        }

        logger.trace("Main config file path: {}", mainConfigfile);
        return mainConfigfile;
    }

    /**
     * Get the path of generated folder in config.
     * @return the path of generated folder
     */
    public static String getConfigGeneratedFolder() {
        StringBuilder sb = new StringBuilder();
        sb.append(getMainConfigFolder());
        // Unlike getMainConfigFolder, this path has no trailing separator.
        sb.append("generated");

        return sb.toString();
    }

    /**
     * Delete all content inside generated folder.
     */
    public static void clearConfigGeneratedFolder() {

        // The folder is recreated in finally, so it exists afterwards even when deletion failed.
        // Only IOException is caught; other exceptions still propagate after the recreate.
        try {
            FileUtil.delete(getConfigGeneratedFolder());
        } catch (IOException e) {
            logger.error("Cannot delete {} when calling clearConfigGeneratedFolder()", getConfigGeneratedFolder());
        } finally {
            FileUtil.createFolder(getConfigGeneratedFolder());
        }
    }//end of clearConfigGeneratedFolder()
}
