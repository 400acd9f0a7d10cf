/*
 * Wraps the QueryRequest for a host search; the field is set only in the constructor and read
 * through its getter.
 */
package com.velvera.ssm.usecase.host.gethost;

import com.velvera.ssm.domain.usecase.Input;
import com.velvera.ssm.interactor.host.QueryRequest;

public class SearchHostsInput implements Input {

    private QueryRequest queryRequest;

    public SearchHostsInput(QueryRequest queryRequest) {
        this.queryRequest = queryRequest;
    }

    public QueryRequest getQueryRequest() {
        return queryRequest;
    }

}
