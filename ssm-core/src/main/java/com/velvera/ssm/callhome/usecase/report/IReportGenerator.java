/*
 * Contract for a streaming report writer: create opens the report, each write adds one row, and
 * closeAndGetFile finishes it and returns the file.
 */
package com.velvera.ssm.callhome.usecase.report;

import com.velvera.ssm.callhome.dao.vo.EventLogBean;
import com.velvera.ssm.callhome.dao.vo.ReportViewBean;

import java.io.File;
import java.io.IOException;

public interface IReportGenerator {

	void create() throws IOException;

	@Deprecated
	void write(EventLogBean eventLogBean) throws IOException;

	void write(ReportViewBean reportViewBean) throws IOException;

	File closeAndGetFile();

}
