/*
 * Message texts for install failures, used as exception messages and returned by getLogMessage.
 */
package com.velvera.ssm.superdiag.usecase.installdiagimage;

public interface Consts {

    String UPLOAD_NULL = "Cannout upload a null file.";
    String NO_EFI = "Cann not find EFI file, zip file is not SuperDiag zip file.";
    String UPLOAD_NOT_ZIP = "Updload file is not a zip file";
    String UNZIP_FAILED = "UnZip file failed.";
    String UPDATE_SUPERDIAG_FAILED = "Failed to update SuperDiag. Upload incorrect SuperDiag zip file format.";

}
