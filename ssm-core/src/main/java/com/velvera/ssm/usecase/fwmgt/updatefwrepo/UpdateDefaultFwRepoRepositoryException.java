/*
 * Common parent for failures of the default firmware repository update, so callers can catch one
 * type; it takes either an argument list or a plain message.
 */
package com.velvera.ssm.usecase.fwmgt.updatefwrepo;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

import java.util.List;

public class UpdateDefaultFwRepoRepositoryException extends UseCaseExecutionException {

    private static final long serialVersionUID = 1L;

    public UpdateDefaultFwRepoRepositoryException(List<String> args) {
        super(args);
    }

    public UpdateDefaultFwRepoRepositoryException(String msg) {
        super(msg);
    }
}
