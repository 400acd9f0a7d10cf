/*
 * Holds one page of processor health beans together with the total match count.
 * GetProcessorsHealthInteractorImpl sets both after its paged repository query.
 */
package com.velvera.ssm.usecase.componentservices.processor;

import com.velvera.ssm.domain.usecase.Output;
import com.velvera.ssm.server.web.rest.component.services.processors.ProcessorHealthRestBean;

import java.util.List;

public class GetProcessorsHealthOutput implements Output {

  private static final long serialVersionUID = 1L;

  private List<ProcessorHealthRestBean> processorHealthRestBeanList;
  /**
   * Rows matching the query across all pages, taken from Page.getTotalElements, so it can be
   * larger than the list held here.
   */
  private long totalElementSize;

  public List<ProcessorHealthRestBean> getProcessorHealthRestBeanList() {
    return processorHealthRestBeanList;
  }

  public void setProcessorHealthRestBeanList(
      List<ProcessorHealthRestBean> processorHealthRestBeanList) {
    this.processorHealthRestBeanList = processorHealthRestBeanList;
  }

  public long getTotalElementSize() {
    return totalElementSize;
  }

  public void setTotalElementSize(long totalElementSize) {
    this.totalElementSize = totalElementSize;
  }
}
