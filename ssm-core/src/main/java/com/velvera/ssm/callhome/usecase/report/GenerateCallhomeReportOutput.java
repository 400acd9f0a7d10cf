/*
 * Holds the report file for the caller of the report use case; getFile returns null until setFile
 * runs.
 */
package com.velvera.ssm.callhome.usecase.report;

import com.velvera.ssm.domain.usecase.Output;

import java.io.File;

/**
 * The generated report file.
 */
public class GenerateCallhomeReportOutput implements Output {

	private File file;

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
}
