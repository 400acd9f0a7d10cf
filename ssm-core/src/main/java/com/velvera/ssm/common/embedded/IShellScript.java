package com.velvera.ssm.common.embedded;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * A shell script (bash or batch) that may start an embedded Java program: its main class and
 * class path as written in the script.
 */
public interface IShellScript {

    /**
     * Reads aFile as the script.
     */
    void setFile(File file) throws IOException;

    /**
     * @return the Java main class the script runs, or null if it runs none
     */
    String getJavaMainClass();

    /**
     * @return the class path entries as written in the script
     */
    List<String> getClasspaths();

    /**
     * @return the class path entries resolved to absolute paths
     */
    List<String> getAbsoluteClasspaths();

    /**
     * @return the class path definition line of the script
     */
    String getDefinedClasspath();
}
