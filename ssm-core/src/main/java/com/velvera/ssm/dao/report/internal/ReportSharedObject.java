/*
 * Carries the report program list across several host availability calls, so it is queried once
 * and reused. setReportPrograms returns the object for chaining.
 */
package com.velvera.ssm.dao.report.internal;

import com.velvera.ssm.dao.persistent.po.SsmReportProgram;

import java.util.List;
import java.util.Optional;

public class ReportSharedObject {
	/**
	 * Empty until the first fetch fills it.
	 */
	private Optional<List<SsmReportProgram>> reportPrograms = Optional.empty();

	public Optional<List<SsmReportProgram>> getReportPrograms() {
		return reportPrograms;
	}

	public ReportSharedObject setReportPrograms(Optional<List<SsmReportProgram>> reportPrograms) {
		this.reportPrograms = reportPrograms;
		return this;
	}
}
