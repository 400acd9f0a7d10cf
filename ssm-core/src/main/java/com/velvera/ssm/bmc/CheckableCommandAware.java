package com.velvera.ssm.bmc;

import com.velvera.ssm.bmc.exception.ErrorCollector;

/**
 * An interface used to check if a BMC command can be executed without any issues.
 *
 */
public interface CheckableCommandAware {

    /**
     * Check if a BMC command is executable.
     * 
     * @param errorReporter the error collector for error propagation.
     * @return true if the BMC command is executable, false otherwise
     */
    boolean canExecute(ErrorCollector errorReporter);

    String getCmdCheckType();

}
