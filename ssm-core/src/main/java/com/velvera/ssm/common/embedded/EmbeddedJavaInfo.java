package com.velvera.ssm.common.embedded;

import java.net.URL;
import java.util.List;

/**
 * Embedded Java Cache Object.
 *
 */

public class EmbeddedJavaInfo {
    private String mScriptFile;
    private String mMainClassName;
    private List<URL> mClassPathList;

    /**
     * EmbeddedJavaManager caches one instance per script path. The list is stored as given and is
     * null when the script names no main class.
     */
    public EmbeddedJavaInfo(String scriptFile, String mainClassName, List<URL> classPathList) {
        mScriptFile = scriptFile;
        mMainClassName = mainClassName;
        mClassPathList = classPathList;
    }

    /**
     * Check this script is Embedded Java script or not.
     * 
     * @return True if this script is Embedded Java, normal.
     */
    public boolean isEmbeddedJava() {
        // no Embedded java main class name
        if (mMainClassName == null || mMainClassName.isEmpty()) {
            // Null and empty names both mean the script is treated as an ordinary script.
            return false;
        }
        return true;
    }

    /**
     * Get main class name of embedded Java.
     * 
     * @return main class name
     */
    public String getMainClassName() {
        return mMainClassName;
    }

    /**
     * Get shell script file.
     * 
     * @return shell script file
     */
    public String getScriptFile() {
        return mScriptFile;
    }

    /**
     * Get classpath of embedded Java.
     * 
     * @return classpath of embedded Java.
     */
    public List<URL> getClassPathList() {
        // Returns null for a script that is not embedded Java, so callers must check, as
        // getEmbeddedJavaClassPath does.
        return mClassPathList;
    }
}
