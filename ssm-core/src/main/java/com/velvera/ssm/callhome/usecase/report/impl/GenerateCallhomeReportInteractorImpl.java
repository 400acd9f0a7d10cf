/*
 * Runs the report use case: it narrows the caller's history query to notified records at the
 * NotificationHandler stage, loads the matching report rows and streams them through a generator
 * from the factory. An empty result raises NoReportDataException before any file is created; other
 * failures are wrapped in GenerateCallhomeReportException. Whenever a generator was made, its file
 * is closed and set on the output, even if writing stopped part way.
 */
package com.velvera.ssm.callhome.usecase.report.impl;

import com.velvera.ssm.callhome.core.notification.NotificationHandler;
import com.velvera.ssm.callhome.dao.IHistoryDao;
import com.velvera.ssm.callhome.dao.IHistoryQuery;
import com.velvera.ssm.callhome.dao.vo.ReportViewBean;
import com.velvera.ssm.callhome.usecase.report.GenerateCallhomeReportException;
import com.velvera.ssm.callhome.usecase.report.GenerateCallhomeReportInput;
import com.velvera.ssm.callhome.usecase.report.GenerateCallhomeReportInteractor;
import com.velvera.ssm.callhome.usecase.report.GenerateCallhomeReportOutput;
import com.velvera.ssm.callhome.usecase.report.IReportGenerator;
import com.velvera.ssm.callhome.usecase.report.NoReportDataException;
import com.velvera.ssm.callhome.usecase.report.ReportGeneratorFactory;

import java.io.File;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenerateCallhomeReportInteractorImpl implements GenerateCallhomeReportInteractor {

	private static final Logger logger = LoggerFactory.getLogger(GenerateCallhomeReportInteractorImpl.class);

	private final IHistoryDao historyDao;
	private final ReportGeneratorFactory reportGeneratorFactory;

	public GenerateCallhomeReportInteractorImpl(
			IHistoryDao historyDao,
			ReportGeneratorFactory reportGeneratorFactory) {
		this.historyDao = historyDao;
		this.reportGeneratorFactory = reportGeneratorFactory;
	}

	@Override
	public void execute(GenerateCallhomeReportInput input,
						GenerateCallhomeReportOutput output) throws GenerateCallhomeReportException {
		IReportGenerator generator = null;
		try {
			IHistoryQuery queryCondition = input.getHistoryQuery();
			queryCondition.isNotified(true);
			queryCondition.handlerStage(NotificationHandler.class.getSimpleName());
			
			List<ReportViewBean> reportBeanList = historyDao.getReportByQuery(queryCondition);
			if(reportBeanList.size() == 0) {
				throw new NoReportDataException();
			}
			
			generator = reportGeneratorFactory.create();
			generator.create();
			for (ReportViewBean bean : reportBeanList) {
				generator.write(bean);
			}
			logger.info("Generate History Report success.");
		} catch(NoReportDataException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new GenerateCallhomeReportException(ex.getMessage(), ex);
		} finally {
		    // generator is null only when the failure came before the factory call, including the
		    // empty-result case, and then the output gets no file; otherwise the file is closed
		    // here on success and failure alike.
		    if(generator != null) {
                File outpFile = generator.closeAndGetFile();
                output.setFile(outpFile);
            }
		}
	}

}
