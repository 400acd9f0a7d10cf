/*
 * Base exception for the search action log use case; subclasses pass a list of argument strings,
 * such as field names, through to UseCaseExecutionException.
 */
package com.velvera.ssm.usecase.actionlog.search;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

import java.util.List;

/**
 * Use case exception for search action log.
 */
public class SearchActionLogException extends UseCaseExecutionException {

    private static final long serialVersionUID = 1L;

    public SearchActionLogException() {
        super();
    }

    public SearchActionLogException(List<String> args) {
        super(args);
    }

}
