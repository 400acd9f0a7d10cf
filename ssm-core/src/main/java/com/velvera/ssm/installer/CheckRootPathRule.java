/*
 * Rule that is true when the install directory is a file system root, and records that flag and
 * the root path in installer variables.
 */
package com.velvera.ssm.installer;

import com.zerog.ia.api.pub.CustomCodeRule;

import java.nio.file.Path;
import java.nio.file.Paths;

public class CheckRootPathRule extends CustomCodeRule {

            
    public boolean evaluateRule() {
        String pathString = ruleProxy.substitute("$USER_INSTALL_DIR$");
        Path path = Paths.get(pathString);
        boolean isRoot = isRootPath(path);
        ruleProxy.setVariable("$INSTALL_DIR_IS_ROOT$", isRoot);
        return isRoot;
    }
    
    private boolean isRootPath(Path source) {
        Path root = source.getRoot();
        ruleProxy.setVariable("$INSTALL_DIR_ROOT_PATH$", root);
        // For example, C:\ equals its own root and gives true, while C:\ssm has root C:\ and gives
        // false.
        return root.equals(source);
    }

}
