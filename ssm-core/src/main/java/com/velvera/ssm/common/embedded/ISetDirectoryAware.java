package com.velvera.ssm.common.embedded;

/**
 * provide an interface to be notified the working directory.  
 */
public interface ISetDirectoryAware {
    
    /**
     * Called only when a working directory was given, and before execution.
     */
    void setWorkingDirectory(String aWorkingDir);
}
