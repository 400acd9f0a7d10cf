/*
 * Contract for host search results: callers supply raw summaries and a total, then read back beans
 * of type T.
 */
package com.velvera.ssm.usecase.host.gethost;

import com.velvera.ssm.domain.usecase.Output;

import java.util.List;

public interface SearchHostsOutput<T> extends Output {
    
    public void setHostSysinfoSummaries(List<?> hostSysinfoSummarie);

    public List<T> getResult();

    public long getTotalElements();

    public void setTotalElements(long totalElements);
    
}
