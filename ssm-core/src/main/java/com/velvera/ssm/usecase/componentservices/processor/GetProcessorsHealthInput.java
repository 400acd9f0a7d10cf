/*
 * Carries a REST query and paging settings into the processor health listing use case.
 * GetProcessorsHealthInteractorImpl turns the QueryRequest into a repository specification and
 * passes the Pageable unchanged to a paged findAll.
 */
package com.velvera.ssm.usecase.componentservices.processor;

import com.velvera.ssm.domain.usecase.Input;
import com.velvera.ssm.server.web.rest.QueryRequest;

import org.springframework.data.domain.Pageable;

public class GetProcessorsHealthInput implements Input {

  private static final long serialVersionUID = 1L;

  private QueryRequest queryRequest;
  private Pageable pageable;

  public GetProcessorsHealthInput(QueryRequest queryRequest, Pageable pageable) {
    this.queryRequest = queryRequest;
    this.pageable = pageable;
  }

  public QueryRequest getQueryRequest() {
    return queryRequest;
  }

  public void setQueryRequest(QueryRequest queryRequest) {
    this.queryRequest = queryRequest;
  }

  public Pageable getPageable() {
    return pageable;
  }

  public void setPageable(Pageable pageable) {
    this.pageable = pageable;
  }
}
