/*
 * Collects a host availability report: the beans for hosts that were found, plus a map from each
 * rejected host or group name to a message resource key.
 */
package com.velvera.ssm.usecase.report.host;

import com.velvera.ssm.dao.report.vo.HostAvailabilityBean;
import com.velvera.ssm.domain.usecase.Output;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Interactor output for System Availability use case
 *
 */
public class HostAvailabilityInteractorOutput implements Output {
    private static final long serialVersionUID = 1L;

    private List<HostAvailabilityBean> beans;
    /**
     * Concurrent because parallel lookup workers add errors at once. A repeated name keeps only
     * its last key, and null names or keys are rejected.
     */
    private Map<String, String> errors = new ConcurrentHashMap<>();

    public void setHostsAvailability(List<HostAvailabilityBean> beans) {
        this.beans = beans;
    }

    public List<HostAvailabilityBean> getHostsAvailability() {
        return beans;
    }

    public Map<String, String> getErrors() {
        return errors;
    }

    public void addError(String hostName, String resourceKey) {
        errors.put(hostName, resourceKey);
    }
}
