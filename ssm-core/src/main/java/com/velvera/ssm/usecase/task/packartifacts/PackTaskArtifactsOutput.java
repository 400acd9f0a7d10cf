/*
 * Result of packing: the full path of the zip archive, set both when it was just built and when it
 * already existed.
 */
package com.velvera.ssm.usecase.task.packartifacts;

import com.velvera.ssm.domain.usecase.Output;

public class PackTaskArtifactsOutput implements Output {

	private static final long serialVersionUID = 1L;
	private String zipFilePath;

	public String getZipFilePath() {
		return zipFilePath;
	}

	public void setZipFilePath(String zipFilePath) {
		this.zipFilePath = zipFilePath;
	}

}
