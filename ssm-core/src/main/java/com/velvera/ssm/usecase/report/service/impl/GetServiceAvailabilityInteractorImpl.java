/*
 * Builds a service availability report for a comma-separated list of host names. On the shared
 * fork-join pool, each trimmed name is resolved to a host object id in parallel. A found host has
 * its services listed and one availability bean fetched per service, while a name that is not
 * found is recorded as a host or group error. The per-host lists are flattened into one output
 * list in host order.
 */
package com.velvera.ssm.usecase.report.service.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.concurrent.SharedThreadPoolProvider;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.report.IServiceAvailability;
import com.velvera.ssm.dao.report.internal.ReportSharedObject;
import com.velvera.ssm.dao.report.vo.ServiceAvailabilityBean;
import com.velvera.ssm.dao.service.IServiceDao;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.usecase.report.service.IServiceAvailabilityInteractor;
import com.velvera.ssm.usecase.report.service.ServiceAvailabilityException;
import com.velvera.ssm.usecase.report.service.ServiceAvailabilityInteractorInput;
import com.velvera.ssm.usecase.report.service.ServiceAvailabilityInteractorOutput;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ForkJoinPool;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Service Availability use case
 * 
 */
public class GetServiceAvailabilityInteractorImpl implements IServiceAvailabilityInteractor {

	private IServiceDao serviceDao;
	private IServiceAvailability serviceAvaiDao;
	private IHostDao hostDao;

	public GetServiceAvailabilityInteractorImpl(final IServiceDao serviceDao,
			final IServiceAvailability serviceAvaiDao, final IHostDao hostDao) {
		this.serviceAvaiDao = serviceAvaiDao;
		this.serviceDao = serviceDao;
		this.hostDao = hostDao;
	}

	@Override
	public void execute(final ServiceAvailabilityInteractorInput input,
			final ServiceAvailabilityInteractorOutput output) throws Exception {
		
		if (hostDao == null || serviceDao == null || serviceAvaiDao == null) {
			output.setServicesAvailability(Collections.emptyList());
			// The empty list is set before throwing, so the output never holds a null list after
			// this failure.
			throw new ServiceAvailabilityException("Cannot get service availability report due to null dao");
		}
		String hostNames = input.getHostNames();
		if (StringUtil.isEmpty(hostNames)) {
			output.setServicesAvailability(Collections.emptyList());
			return;
		}
		String str = hostNames.trim();
		// String.split drops trailing empty entries, so "h1,h2," yields two names; inner blanks
		// such as " h2 " are trimmed per host.
		String[] hostStrArray = str.split(",");

		// Each availability call in this request gets the same shared object.
		ReportSharedObject shared = new ReportSharedObject();
		ForkJoinPool pool = SharedThreadPoolProvider.get().getForkJoinPool();

		// Join blocks until every host is processed. The array stream is ordered, so hosts "h1,h2"
		// with 2 and 3 services give 5 beans, those of h1 first.
		List<ServiceAvailabilityBean> resultList = pool.submit(() -> {
			return Stream.of(hostStrArray).parallel().map((host) -> {
				host = host.trim();
				int hostObjectId = hostDao.getHostObjectId(input.getInstanceId(), host);
				// An id of zero or below means the name did not match a host in this instance.
				if (hostObjectId > 0) {
					List<ServiceBean> sbeanList = serviceDao.getServices(hostObjectId);
					return sbeanList.stream().map((sbean) -> serviceAvaiDao.getServiceAvailability(
							input.getInstanceId(), sbean.getServiceObjectId().intValue(), input.getStartDate(),
							input.getEndDate(), shared)).collect(Collectors.toList());
				} else {
					// The group marker is only examined after the lookup fails and ignores case.
					// "notHostGroup=db" is recorded as "db", and with no "=" indexOf gives -1, so
					// the whole entry is kept.
					if (startsWith(host, "notHostGroup")) {
						String hostGroupName = host.substring(host.indexOf("=") + 1, host.length());
						output.addError(hostGroupName,
								"reports.availability.service.ServiceAvailabilityReportPanel.hostgroupName.error");
					} else {
						output.addError(host,
								"reports.availability.service.ServiceAvailabilityReportPanel.hostName.error");
					}
				}

				// Failed hosts return null so that the filter drops them before their lists are
				// flattened.
				return null;
			}).filter(Objects::nonNull)
					.flatMap(sbeanList -> sbeanList.stream())
					.collect(Collectors.toList());
		}).join();

		output.setServicesAvailability(resultList);

	}

	private boolean startsWith(String str, String match) {
		return str.toLowerCase(Locale.ROOT).startsWith(match.toLowerCase(Locale.ROOT));
	}
}
