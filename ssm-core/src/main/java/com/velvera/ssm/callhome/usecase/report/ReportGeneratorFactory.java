/*
 * Returns a new CSV generator on each call, so no writer state is shared.
 */
package com.velvera.ssm.callhome.usecase.report;

import com.velvera.ssm.callhome.usecase.report.impl.CsvReportGenerator;

public class ReportGeneratorFactory {
	
	public IReportGenerator create() {
		return new CsvReportGenerator();
	}
}
