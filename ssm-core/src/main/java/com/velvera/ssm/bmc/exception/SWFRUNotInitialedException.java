/*
 * Reports that SWFRU data is not initialized. It can carry a custom message or the path that was
 * checked.
 */
package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

import java.nio.file.Path;

public class SWFRUNotInitialedException extends BMCCommandRequestException {

    private static final long serialVersionUID = 1L;
    public static final String SWFRU_NOT_INIT_MSG = "SWFRU is not initialized.";
    
    /**
     * Only the path constructor sets this field, so otherwise getSwfruPath returns null.
     */
    private Path swfruPath;
    
    public SWFRUNotInitialedException(BmcInterfaceConfig aBmcConfig) {
        super(aBmcConfig, SWFRU_NOT_INIT_MSG);
    }
    
    /**
     * Lets a caller replace the shared default text with a more specific one.
     */
    public SWFRUNotInitialedException(BmcInterfaceConfig aBmcConfig, String aMessage) {
        super(aBmcConfig, aMessage);
    }
    
    public SWFRUNotInitialedException(BmcInterfaceConfig aBmcConfig, Path aSwfruPath) {
        super(aBmcConfig, SWFRU_NOT_INIT_MSG);
        this.swfruPath = aSwfruPath;
    }

    public Path getSwfruPath() {
        return swfruPath;
    }
}
