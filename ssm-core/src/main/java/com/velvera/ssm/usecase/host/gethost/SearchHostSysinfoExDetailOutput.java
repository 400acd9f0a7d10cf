package com.velvera.ssm.usecase.host.gethost;

import com.velvera.ssm.dao.persistent.po.HostSysinfoExDetail;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Keeps the found rows as they are, for searches run on the extended host system information.
 */
public class SearchHostSysinfoExDetailOutput implements SearchHostsOutput<HostSysinfoExDetail> {

    private static final long serialVersionUID = 1L;

    private List<HostSysinfoExDetail> hostSysinfoExDetails;
    private long totalElements;

    /**
     * Each element must be a HostSysinfoExDetail, or the cast throws ClassCastException. The new
     * list replaces any earlier result.
     */
    @Override
    public void setHostSysinfoSummaries(List<?> hostSysinfoSummaries) {
        hostSysinfoExDetails = hostSysinfoSummaries.stream()
                .map(summary -> (HostSysinfoExDetail) summary)
                .collect(Collectors.toList());
    }

    /**
     * Null until the rows have been set.
     */
    @Override
    public List<HostSysinfoExDetail> getResult() {
        return hostSysinfoExDetails;
    }

    @Override
    public long getTotalElements() {
        return totalElements;
    }

    @Override
    public void setTotalElements(long totalElements) {
        this.totalElements = totalElements;
    }
}
