/*
 * Searches hosts by a list of id strings and a host type. The ids are parsed to ints, and the
 * repository then returns the hosts whose id is in that list and whose type contains the given
 * text. The result replaces the output's list.
 */
package com.velvera.ssm.usecase.host.gethostssearch.impl;

import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.usecase.host.gethostssearch.GetHostsSearchException;
import com.velvera.ssm.usecase.host.gethostssearch.GetHostsSearchInput;
import com.velvera.ssm.usecase.host.gethostssearch.GetHostsSearchInteractor;
import com.velvera.ssm.usecase.host.gethostssearch.GetHostsSearchOutput;
import com.velvera.ssm.usecase.host.gethostssearch.InvalidHostOidException;

import java.util.List;
import java.util.stream.Collectors;

public class GetHostsSearchInteractorImpl implements GetHostsSearchInteractor {

	private static final long serialVersionUID = 1L;
	private HostsRepository hostsRepository;

	public GetHostsSearchInteractorImpl(HostsRepository hostsRepository) {
		this.hostsRepository = hostsRepository;
	}

	@Override
	public void execute(GetHostsSearchInput input, GetHostsSearchOutput output) throws GetHostsSearchException {
		try {
			// One bad entry aborts the whole search; for example, "12a" in ["5", "12a"] ends in
			// InvalidHostOidException.
			List<Integer> hostOidList = input.getHostOID().stream().map(s -> Integer.parseInt(s))
					.collect(Collectors.toList());
			List<SsmViewHostdetail> hostsDetailList = this.hostsRepository
					.findByHostObjectIdInAndHostTypeContaining(hostOidList, input.getHostType());
			output.setHostLists(hostsDetailList);
		} catch (NumberFormatException e) {
			throw new InvalidHostOidException(e);
		} catch (Exception e) {
			// All other errors, including a null id list failing at stream(), are wrapped in the
			// general search exception.
			throw new GetHostsSearchException(e);
		}

	}

}
