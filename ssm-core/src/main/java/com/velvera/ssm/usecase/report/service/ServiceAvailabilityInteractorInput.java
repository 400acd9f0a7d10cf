/*
 * Holds the request for a service availability report: the instance, the host names whose services
 * are wanted, and the report period. Setters return this object for chaining.
 */
package com.velvera.ssm.usecase.report.service;

import com.velvera.ssm.domain.usecase.Input;

import java.util.Date;

/**
 * Interactor input for Service Availability use case
 *
 */
public class ServiceAvailabilityInteractorInput implements Input
{

	private static final long serialVersionUID = 1L;

	int aInstanceId;
	/**
	 * Comma-separated names. An entry starting with notHostGroup is reported as a group error when
	 * it does not resolve to a host.
	 */
	private String hostNames;
	Date aStartDate;
	Date aEndDate;

	public String getHostNames() {
		return hostNames;
	}

	public ServiceAvailabilityInteractorInput setHostNames(String hostNames) {
		this.hostNames = hostNames;
		return this;
	}

	public int getInstanceId() {
		return aInstanceId;
	}

	public ServiceAvailabilityInteractorInput setInstanceId(int instanceId) {
		this.aInstanceId = instanceId;
		return this;
	}

	public Date getStartDate() {
		return aStartDate;
	}

	/**
	 * The start and end dates are stored as given and passed unchanged to each service
	 * availability call.
	 */
	public ServiceAvailabilityInteractorInput setStartDate(Date startDate) {
		this.aStartDate = startDate;
		return this;
	}

	public Date getEndDate() {
		return aEndDate;
	}

	public ServiceAvailabilityInteractorInput setEndDate(Date endDate) {
		this.aEndDate = endDate;
		return this;
	}



}
