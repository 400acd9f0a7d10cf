/*
 * Result type for the repository update that has no fields, so one shared NO_OUTPUT instance is
 * offered for callers to reuse.
 */
package com.velvera.ssm.usecase.fwmgt.updatefwrepo;

import com.velvera.ssm.domain.usecase.Output;

public class UpdateDefaultFwRepoRepositoryOutput implements Output {

    private static final long serialVersionUID = 1L;
    
    public static final UpdateDefaultFwRepoRepositoryOutput NO_OUTPUT = 
            new UpdateDefaultFwRepoRepositoryOutput();

}
