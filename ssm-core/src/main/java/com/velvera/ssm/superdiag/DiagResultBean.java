/*
 * Holds the outcome of one diagnostic run: an exit code plus the report and debug files.
 * clearResource deletes both files.
 */
package com.velvera.ssm.superdiag;

import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;

public class DiagResultBean {
	private Integer exitCode;
	private File reportFile;
	private File debugFile;
	
	public DiagResultBean() {
	}
	
	public DiagResultBean(Integer exitCode, File reportFile, File debugFile) {
		super();
		this.exitCode = exitCode;
		this.reportFile = reportFile;
		this.debugFile = debugFile;
	}

	public Integer getExitCode() {
		return exitCode;
	}
	public void setExitCode(Integer exitCode) {
		this.exitCode = exitCode;
	}
	public File getReportFile() {
		return reportFile;
	}
	public void setReportFile(File reportFile) {
		this.reportFile = reportFile;
	}
	public File getDebugFile() {
		return debugFile;
	}
	public void setDebugFile(File debugFile) {
		this.debugFile = debugFile;
	}

	/**
	 * The debug file is deleted before the report file. If either field is null, toPath throws,
	 * and if the first delete throws, the report file is left in place.
	 */
	public void clearResource() throws IOException {
		FileUtil.delete(debugFile.toPath());
		FileUtil.delete(reportFile.toPath());
	}
}
