/*
 * Carries the uploaded zip to install; once it passes validation, the interactor deletes this file
 * after unzipping, whether or not that succeeds.
 */
package com.velvera.ssm.superdiag.usecase.installdiagimage;

import com.velvera.ssm.domain.usecase.Input;

import java.io.File;

public class InstallSuperDiagImageInput implements Input {

    private File sourceFile;

    public File getSource() {
        return sourceFile;
    }

    public void setSource(File sourceCaseFile) {
        this.sourceFile = sourceCaseFile;
    }

}
