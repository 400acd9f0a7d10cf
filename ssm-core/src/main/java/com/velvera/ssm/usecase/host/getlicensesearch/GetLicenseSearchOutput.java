/*
 * Carries the licenses found by a license search.
 */
package com.velvera.ssm.usecase.host.getlicensesearch;

import com.velvera.ssm.dao.persistent.po.SsmLicense;
import com.velvera.ssm.domain.usecase.Output;

import java.util.Collections;
import java.util.List;

public class GetLicenseSearchOutput implements Output {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list, so a reader gets no licenses rather than null before a result is
	 * set.
	 */
	private List<SsmLicense> ssmLicenseBeans = Collections.emptyList();

	public List<SsmLicense> getLicenseBeans() {
		return ssmLicenseBeans;
	}

	public void setLicenseBeans(List<SsmLicense> ssmLicenseBeans) {
		this.ssmLicenseBeans = ssmLicenseBeans;
	}

}
