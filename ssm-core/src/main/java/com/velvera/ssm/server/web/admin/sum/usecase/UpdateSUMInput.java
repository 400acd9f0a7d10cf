/*
 * Request for the update use case: the action picks the step, the source file feeds PREPARE_FILE,
 * and uploadFileName only names the upload in PREPARE_FILE's error message.
 */
package com.velvera.ssm.server.web.admin.sum.usecase;

import com.velvera.ssm.domain.usecase.Input;

import java.io.File;

public class UpdateSUMInput implements Input{

    private static final long serialVersionUID = 1L;

    /**
     * PREPARE_FILE must run before UPDATE_SUM, which installs what preparation extracted.
     */
    public enum Action {
        UPDATE_SUM,
        PREPARE_FILE
    }

    private File sourceFile;
    private Action action;
    private String uploadFileName;

    public File getSource() {
        return sourceFile;
    }
    public void setSource(File sourceFile) {
        this.sourceFile = sourceFile;
    }
    
    public Action getAction() {
        return action;
    }
    public void setAction(Action action) {
        this.action = action;
    }
    
	public String getUploadFileName() {
		return uploadFileName;
	}
	public void setUploadFileName(String uploadFileName) {
		this.uploadFileName = uploadFileName;
	}
    
}
