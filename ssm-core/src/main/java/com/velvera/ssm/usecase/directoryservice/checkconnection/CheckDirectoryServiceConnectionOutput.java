/*
 * Carries the per-server results of a connection check: one entry when a host is checked directly,
 * or one per DNS service record, in record order, when DNS lookup is enabled.
 */
package com.velvera.ssm.usecase.directoryservice.checkconnection;

import com.velvera.ssm.domain.usecase.Output;

import java.util.List;

/**
 * <strong>Check Directory Service Connection
 * </strong>
 */
public class CheckDirectoryServiceConnectionOutput implements Output {
    private static final long serialVersionUID = 1L;

    private List<CheckConnectionResult> checkConnectionResult;

    public List<CheckConnectionResult> getCheckConnectionResult() {
        return checkConnectionResult;
    }

    public void setCheckConnetionResult(List<CheckConnectionResult> result) {
        this.checkConnectionResult = result;
    }
}
