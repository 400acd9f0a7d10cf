/*
 * Carries the history query into the report use case; the interactor reads it through
 * getHistoryQuery and adds its own filters before running it.
 */
package com.velvera.ssm.callhome.usecase.report;

import com.velvera.ssm.callhome.dao.IHistoryQuery;
import com.velvera.ssm.domain.usecase.Input;

public class GenerateCallhomeReportInput implements Input{
	
	private IHistoryQuery historyQuery;
	
	public GenerateCallhomeReportInput(IHistoryQuery historyQuery) {
		this.historyQuery = historyQuery;
	}

	public IHistoryQuery getHistoryQuery() {
		return historyQuery;
	}

}
