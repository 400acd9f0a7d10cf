/*
 * Mutable input bean wrapping the QueryRequest for the compliance listing. It stays null until
 * set, and the listing reads its plan id, filters and paging from it.
 */
package com.velvera.ssm.usecase.fwmgt.getcompliance;

import com.velvera.ssm.domain.usecase.Input;
import com.velvera.ssm.interactor.host.QueryRequest;

public class GetHostCompliancesByPlanInteractorInput implements Input {

    private QueryRequest queryRequest;

    public QueryRequest getQueryRequest() {
        return queryRequest;
    }

    public void setQueryRequest(QueryRequest queryRequest) {
        this.queryRequest = queryRequest;
    }
}
