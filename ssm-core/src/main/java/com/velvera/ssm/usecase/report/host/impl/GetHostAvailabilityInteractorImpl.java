/*
 * Builds a host availability report from a comma-separated list of host names. It first checks its
 * DAOs, an empty list and a notHostGroup marker. It then resolves each name to a host object id in
 * parallel on the shared fork-join pool and fetches availability for the ones found. Names that
 * cannot be resolved go into the output's error map, and the beans that remain are stored as the
 * output list.
 */
package com.velvera.ssm.usecase.report.host.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.concurrent.SharedThreadPoolProvider;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.report.IHostAvailability;
import com.velvera.ssm.dao.report.internal.ReportSharedObject;
import com.velvera.ssm.dao.report.vo.HostAvailabilityBean;
import com.velvera.ssm.usecase.report.host.HostAvailabilityException;
import com.velvera.ssm.usecase.report.host.HostAvailabilityInteractorInput;
import com.velvera.ssm.usecase.report.host.HostAvailabilityInteractorOutput;
import com.velvera.ssm.usecase.report.host.IHostAvailabilityInteractor;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ForkJoinPool;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * System Availability use case
 * 
 */
public class GetHostAvailabilityInteractorImpl implements IHostAvailabilityInteractor {

	private IHostAvailability hostAvaiDao;
	private IHostDao hostDao;

	public GetHostAvailabilityInteractorImpl(final IHostAvailability hostAvaiDao, final IHostDao hostDao) {
		this.hostAvaiDao = hostAvaiDao;
		this.hostDao = hostDao;
	}

	@Override
	public void execute(final HostAvailabilityInteractorInput input, final HostAvailabilityInteractorOutput output)
			throws Exception {

		// The empty list is set before throwing, so a caller that reads the output after the
		// failure sees no beans rather than null.
		if (hostDao == null || hostAvaiDao == null) {
			output.setHostsAvailability(Collections.emptyList());
			throw new HostAvailabilityException("Cannot get host availability report due to null dao.");
		}

		String hostNames = input.getHostNames();
		if (StringUtil.isEmpty(hostNames)) {
			output.setHostsAvailability(Collections.emptyList());
			return;
		}
		// The check ignores case. "notHostGroup=web" records an error under "web"; without "=" the
		// name recorded is an empty string.
		if (startsWith(hostNames, "notHostGroup")) {
			String[] groupParts = hostNames.split("=");
			output.addError(groupParts.length > 1 ? groupParts[1] : "",
					"reports.availability.host.HostAvailabilityReportPanel.hostgroupName.error");
			output.setHostsAvailability(Collections.emptyList());
			return;
		}
		String str = hostNames.trim();
		// For "a, b ,c," this gives "a", " b ", "c". The trailing empty entry is dropped by split,
		// and each name is trimmed below.
		String[] hostStrArray = str.split(",");

		// One shared object is passed to every availability call in this request.
		ReportSharedObject shared = new ReportSharedObject();

		ForkJoinPool pool = SharedThreadPoolProvider.get().getForkJoinPool();

		// The parallel stream runs as a task of the shared pool, and join blocks until every host
		// is done. Results keep the input order because the array stream is ordered.
		List<HostAvailabilityBean> resultList = pool.submit(() -> {
			return Stream.of(hostStrArray).parallel().map((host) -> {
				host = host.trim();
				int hostObjectId = hostDao.getHostObjectId(input.getInstanceId(), host);
				// An id of zero or below means the host was not found for this instance.
				if (hostObjectId > 0) {
					return hostAvaiDao.getHostAvailability(input.getInstanceId(), hostObjectId, Optional.of(host),
							input.getStartDate(), input.getEndDate(), shared);
				} else {
					output.addError(host, "reports.availability.host.HostAvailabilityReportPanel.hostName.error");
					// A null here marks a failed host and is removed by the filter below, as is
					// any null availability result.
					return null;
				}
			})
			.filter(Objects::nonNull)
			.collect(Collectors.toList());
		}).join();

		output.setHostsAvailability(resultList);

	}

	private boolean startsWith(String str, String match) {
		return str.toLowerCase(Locale.ROOT).startsWith(match.toLowerCase(Locale.ROOT));
	}

}
