package com.velvera.ssm.usecase.actionlog.search;

import com.velvera.ssm.domain.usecase.UseCase;

/**
 * Use case interface for search action log.
 */
public interface SearchActionLogInteractor
        extends UseCase<SearchActionLogInput, SearchActionLogOutput, SearchActionLogException> {
}
