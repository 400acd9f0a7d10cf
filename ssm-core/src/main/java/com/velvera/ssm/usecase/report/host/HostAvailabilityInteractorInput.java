/*
 * Holds the request for a host availability report: the instance to search in, the host names and
 * the report period. Each setter returns this object, so a caller can build the input in one
 * chained expression before passing it to the interactor.
 */
package com.velvera.ssm.usecase.report.host;

import com.velvera.ssm.domain.usecase.Input;

import java.util.Date;

/**
 * Interactor input for System Availability use case
 *
 */
public class HostAvailabilityInteractorInput implements Input {
    private static final long serialVersionUID = 1L;

    private int    instanceId;
    /**
     * Comma-separated host names, such as "web1, web2". A value starting with notHostGroup is
     * reported as a group error instead of being looked up.
     */
    private String hostNames;
    private Date   startDate;
    private Date   endDate;

    public int getInstanceId() {
        return instanceId;
    }

    public HostAvailabilityInteractorInput setInstanceId(int instanceId) {
        this.instanceId = instanceId;
        return this;
    }

    public String getHostNames() {
        return hostNames;
    }

    public HostAvailabilityInteractorInput setHostNames(String hostNames) {
        this.hostNames = hostNames;
        return this;
    }

    public Date getStartDate() {
        return startDate;
    }

    /**
     * The date is stored as given and passed unchanged to the availability DAO.
     */
    public HostAvailabilityInteractorInput setStartDate(Date startDate) {
        this.startDate = startDate;
        return this;
    }

    public Date getEndDate() {
        return endDate;
    }

    public HostAvailabilityInteractorInput setEndDate(Date endDate) {
        this.endDate = endDate;
        return this;
    }

}
