/*
 * Lists processor health rows for a REST query, one page at a time. execute builds a JPA
 * specification from the input's QueryRequest, runs a paged findAll with the input's Pageable,
 * converts that page to rest beans and records the total match count. Errors are split two ways:
 * Spring's InvalidDataAccessApiUsageException becomes InvalidFormatException, and any other
 * exception becomes GetComponentServicesException.
 */
package com.velvera.ssm.usecase.componentservices.processor.impl;

import com.velvera.ssm.dao.persistent.po.SsmViewProcessorHealth;
import com.velvera.ssm.repository.component.health.ProcessorsHealthRepository;
import com.velvera.ssm.server.web.rest.component.services.processors.ProcessorHealthRestBean;
import com.velvera.ssm.server.web.rest.specification.RestSpecifications;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;
import com.velvera.ssm.usecase.componentservices.GetComponentServicesException;
import com.velvera.ssm.usecase.componentservices.InvalidFormatException;
import com.velvera.ssm.usecase.componentservices.processor.GetProcessorsHealthInput;
import com.velvera.ssm.usecase.componentservices.processor.GetProcessorsHealthInteractor;
import com.velvera.ssm.usecase.componentservices.processor.GetProcessorsHealthOutput;

import java.util.List;

import org.springframework.dao.InvalidDataAccessApiUsageException;
import org.springframework.data.domain.Page;

public class GetProcessorsHealthInteractorImpl implements GetProcessorsHealthInteractor {

  private static final long serialVersionUID = 1L;

  private ProcessorsHealthRepository processorRepository;

  public GetProcessorsHealthInteractorImpl(ProcessorsHealthRepository processorRepository) {
    this.processorRepository = processorRepository;
  }

  @Override
  public void execute(GetProcessorsHealthInput input, GetProcessorsHealthOutput output)
      throws GetComponentServicesException {
    // A new RestSpecifications is built on each call, outside the try block, so only createSpec,
    // and not this construction, falls under the error mapping below.
    RestSpecifications<SsmViewProcessorHealth> spec = new RestSpecifications<>();

    try {
      // Get page info from repository
      Page<SsmViewProcessorHealth> componentHealthProcessor = processorRepository
          .findAll(spec.createSpec(input.getQueryRequest()), input.getPageable());

      // Convert page info to bean list
      List<ProcessorHealthRestBean> resultBean = RestBeanConvert
          .convertToProcessorHealthRestBean(componentHealthProcessor);

      // Set the result in output
      output.setProcessorHealthRestBeanList(resultBean);
      // This is the total across all pages, not the size of this page. For example, 45 matches
      // with a page size of 20 report 45 here and lead to 3 pages.
      output.setTotalElementSize(componentHealthProcessor.getTotalElements());
      
    } catch (InvalidDataAccessApiUsageException ie) {
      // This Spring exception marks misuse of the data access API and is reported as a request
      // format error. The catch must stay above the generic one, because Java rejects a subclass
      // catch placed after its superclass.
      throw new InvalidFormatException(ie.getMessage(), ie);
    } catch (Exception e) {
      throw new GetComponentServicesException(e.getMessage(), e);
    }
  }

}
