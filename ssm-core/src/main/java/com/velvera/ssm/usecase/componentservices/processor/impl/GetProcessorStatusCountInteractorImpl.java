/*
 * Produces the processor status summary. execute runs the repository's group-by-status count and
 * hands the whole tuple list to RestBeanConvert, which builds one StatusCountBean from it; that
 * bean is then stored on the output. The input argument is not read, so the result never depends
 * on it. The bean is set only after both the query and the conversion succeed.
 */
package com.velvera.ssm.usecase.componentservices.processor.impl;

import com.velvera.ssm.repository.component.health.ProcessorsHealthRepository;
import com.velvera.ssm.server.web.rest.component.services.StatusCountBean;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;
import com.velvera.ssm.usecase.componentservices.GetStatusCountException;
import com.velvera.ssm.usecase.componentservices.GetStatusCountInput;
import com.velvera.ssm.usecase.componentservices.GetStatusCountOutput;
import com.velvera.ssm.usecase.componentservices.processor.GetProcessorStatusCountInteractor;

import java.util.List;

import javax.persistence.Tuple;

public class GetProcessorStatusCountInteractorImpl implements GetProcessorStatusCountInteractor {

  private static final long serialVersionUID = 1L;

  private ProcessorsHealthRepository processorsHealthRepository;

  public GetProcessorStatusCountInteractorImpl(
      ProcessorsHealthRepository processorsHealthRepository) {
    this.processorsHealthRepository = processorsHealthRepository;
  }

  @Override
  public void execute(GetStatusCountInput input, GetStatusCountOutput output)
      throws GetStatusCountException {
    try {
      // Query count from repository
      List<Tuple> tuples = processorsHealthRepository.groupByStatusCount();

      // Parse the query results into count bean
      StatusCountBean statusCountBean = RestBeanConvert.mapTupleToStatusCountBean(tuples);

      // Set the result into the output
      output.setStatusCountBean(statusCountBean);

    } catch (Exception e) {
      // Runtime failures from the query or the conversion are wrapped as well, so callers see only
      // GetStatusCountException, with the original message and cause kept.
      throw new GetStatusCountException(e.getMessage(), e);
    }
  }
}
