/*
 * Locates where a class was loaded from on disk. getJarFile turns the class's code-source URL into
 * a File, and the public methods return its absolute path or its parent directory.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.exception.UnhandledException;

import java.io.File;
import java.net.URISyntaxException;
import java.security.CodeSource;

public class ClassUtil {

    private static File getJarFile(Class<?> aClass) {
        CodeSource codeSource = null;
        try {
            codeSource = aClass.getProtectionDomain().getCodeSource();
            return new File(codeSource.getLocation().toURI().getPath());
        } catch (URISyntaxException e) {
            throw new UnhandledException(e);
        }
    }

    public static String getJarPath(Class<?> aClass) {
        return getJarFile(aClass).getAbsolutePath();
    }

    public static String getJarParentPath(Class<?> aClass) {
        String path = getJarFile(aClass).getParent();
        // Appends a separator so a file name can follow directly: /opt/app becomes /opt/app/.
        if (path != null && !path.endsWith(File.separator)) {
            return StringUtil.apendStrings(path, File.separator);
        }

        return path;
    }
}
