/*
 * Resolves a diagnostic task's report folder. It looks up the task's result by id, rejects tasks
 * that are missing or still running, then reads the folder path from the download result. Each
 * rejection is a distinct GetReportInvalidException subclass, so callers can tell the cases apart.
 */
package com.velvera.ssm.superdiag.usecase.getreport;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.superdiag.SuperDiagManager;
import com.velvera.ssm.superdiag.result.DiagResult;
import com.velvera.ssm.superdiag.result.IDownloadResult;

public class GetReportInteractorImpl implements GetReportInteractor {

    private final SuperDiagManager mSuperDiagManager;

    public GetReportInteractorImpl(SuperDiagManager mSuperDiagManager) {
        this.mSuperDiagManager = mSuperDiagManager;

    }

    @Override
    public void execute(GetReportInput input, GetReportOutput output) throws GetReportInvalidException {
        String reportPath = null;
        DiagResult diagRes = mSuperDiagManager.getDiagResult(input.getTaskId());
        if (diagRes == null) {
            throw new GetReportTaskNotExistException("The task doesn't exist.");
        }
        // This runs only after the null test, since isRunning needs a result object.
        if (diagRes.isRunning()) {
            throw new GetReportTaskIsRunningException("The task is running.");
        }
        IDownloadResult downloadRes = diagRes.getDownloadResult();
        reportPath = downloadRes.getResultFolderPath();
        // The path is stored before the existence check, so a caller catching
        // GetReportFileNotFoundException can still read which path was tried.
        output.setReportPath(reportPath);
        if (!isReportExist(reportPath)) {
            throw new GetReportFileNotFoundException("The report does not exist.");
        }
    }

    private boolean isReportExist(String reportPath) {
        return FileUtil.isExist(reportPath);
    }

}
