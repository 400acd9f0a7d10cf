package com.velvera.ssm.usecase.host.gethostssearch;

import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.domain.usecase.Output;

import java.util.Collections;
import java.util.List;

/**
 * Carries the hosts found by a search; the interactor replaces the whole list through
 * setHostLists.
 */
public class GetHostsSearchOutput implements Output {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list, so a reader sees no hosts rather than null before a search runs.
	 */
	private List<SsmViewHostdetail> hostDetailList = Collections.emptyList();

	public List<SsmViewHostdetail> getHostLists() {
		return hostDetailList;
	}

	public void setHostLists(List<SsmViewHostdetail> hostDetailList) {
		this.hostDetailList = hostDetailList;
	}

}
