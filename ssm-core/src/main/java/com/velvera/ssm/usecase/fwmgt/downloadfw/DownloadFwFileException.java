/*
 * Base failure type for the firmware download use case. Each failure type in this package extends
 * it, and its constructors pass a message, a cause or an argument list straight to
 * UseCaseExecutionException.
 */
package com.velvera.ssm.usecase.fwmgt.downloadfw;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

import java.util.List;

public class DownloadFwFileException extends UseCaseExecutionException {

    private static final long serialVersionUID = 1L;

    public DownloadFwFileException() {
        super();
    }

    public DownloadFwFileException(String msg) {
        super(msg);
    }

    public DownloadFwFileException(String msg, Throwable e) {
        super(msg, e);
    }

    public DownloadFwFileException(Throwable e) {
        super(e);
    }

    public DownloadFwFileException(List<String> args) {
        super(args);
    }

}
