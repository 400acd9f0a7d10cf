/*
 * Reports whether a ".project" file exists in the current working directory; the class cannot be
 * instantiated.
 */
package com.velvera.ssm.common;

import java.nio.file.Files;
import java.nio.file.Paths;

public final class EclipseCheck {

    private EclipseCheck() {
    }

    public static boolean isUseEclipse() {
        return Files.exists(Paths.get(".project"));
    }
}
