package com.velvera.ssm.deployos.web;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Check deploy feature is supported or not.
 *
 */
public final class DeployChecker {

    private static final Logger logger = LoggerFactory.getLogger(DeployChecker.class);
    
    private DeployChecker() {
    }

    /**
     * Return deploy feature is supported or not.
     *
     * @return Supported: true, not supported: false.
     */
    public static boolean checkDeployCallableExisted() {
        try {
            // Support is decided by whether DeployCallable can be loaded from this class loader.
            // loadClass reports a missing class by throwing, so the catch branch yields false.
            Class<?> clazz = DeployChecker.class.getClassLoader()
                    .loadClass("com.velvera.ssm.deployos.DeployCallable");
            
            if (clazz == null) {
                return false;
            } else {
                return true;
            }
        } catch (ClassNotFoundException e) {
            logger.error("", e);
            return false;
        }
    }
}
