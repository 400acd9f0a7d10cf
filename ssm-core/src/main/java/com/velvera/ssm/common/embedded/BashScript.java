/*
 * Bash script parsing: continuation lines ending in a backslash are joined, "$BASEPATH/" is
 * removed, and the classpath is split on colons.
 */
package com.velvera.ssm.common.embedded;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Operate Linux script content.
 * 
 */
public class BashScript extends AbstractShellScript {
    private static String BASEPATH_OF_MACRO = "$BASEPATH/";

    public BashScript(File file) throws IOException {
        super(file);
    }

    @Override
    public String getJavaMainClass() {
        return getEJSSMJavaMainClass();
    }

    @Override
    public List<String> getClasspaths() {
        return getClasspaths("[\n]", "\\", BASEPATH_OF_MACRO, "[:]");
    }
}
