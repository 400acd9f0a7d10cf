/*
 * Collects a service availability report: one bean per service across all found hosts, plus a map
 * from each rejected host or group name to a message resource key.
 */
package com.velvera.ssm.usecase.report.service;

import com.velvera.ssm.dao.report.vo.ServiceAvailabilityBean;
import com.velvera.ssm.domain.usecase.Output;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Interactor output for Service Availability use case
 *
 */
public class ServiceAvailabilityInteractorOutput implements Output {

	private static final long serialVersionUID = 1L;

	private List<ServiceAvailabilityBean> beans;
	/**
	 * Concurrent because the parallel per-host workers add errors at once. A repeated name keeps
	 * only its last key, and null names or keys are rejected.
	 */
	private Map<String, String> errors = new ConcurrentHashMap<>();

	public void setServicesAvailability(List<ServiceAvailabilityBean> beans) {
		this.beans = beans;
	}

	public List<ServiceAvailabilityBean> getServiceAvailability() {
		return beans;
	}

	public Map<String, String> getErrors() {
		return errors;
	}

	public void addError(String hostName, String resourceKey) {
		errors.put(hostName, resourceKey);
	}

}
