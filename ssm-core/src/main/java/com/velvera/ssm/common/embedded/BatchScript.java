/*
 * Batch script parsing: continuation lines ending in a caret are joined, "%BASE%" is removed, and
 * the classpath is split on semicolons.
 */
package com.velvera.ssm.common.embedded;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Operate Windows script content.
 * 
 */
public class BatchScript extends AbstractShellScript {
    private static String BASEPATH_OF_MACRO = "%BASE%";

    public BatchScript(File file) throws IOException {
        super(file);
    }

    @Override
    public String getJavaMainClass() {
        return getEJSSMJavaMainClass();
    }

    @Override
    public List<String> getClasspaths() {
        return getClasspaths("[\n]", "^", BASEPATH_OF_MACRO, "[;]");
    }
}
