package com.velvera.ssm.usecase.fwmgt.getcomplianceplans;

import com.velvera.ssm.domain.usecase.Input;
import com.velvera.ssm.interactor.host.QueryRequest;

/**
 * Input for getting compilance plans with query string use case
 * 
 *
 */
public class GetFwCompliancePlansInput implements Input {
	
	/**
	 * Must be set before execute, which reads its queries without a null check.
	 */
	private QueryRequest queryRequest;

	public QueryRequest getQueryReqest() {
		return this.queryRequest;
	}
	
	public void setQueryReqest(QueryRequest queryRequest) {
		this.queryRequest = queryRequest;
	}
}
