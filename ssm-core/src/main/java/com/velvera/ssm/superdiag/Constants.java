/*
 * Shared string constants for the diagnostic feature: messages that get a task ID appended, and
 * the folder and file names for reports, images and logs.
 */
package com.velvera.ssm.superdiag;

import com.velvera.ssm.common.SsmHomeUtil;

/**
 * Constants that needed in Diagnostic Report analysis.
 */
public interface Constants {

    String MSG_NO_RUNNING_TASK = "No running task with ID: ";

    String MSG_CANT_FIND_JOB = "Cannot find the diagnostic task with ID: ";
    
    String DIAG_FOLDER = "diag";

    String ISO_FOLDER = "iso";
    
    String LOGS_FOLDER = "logs";

    String DOT = ".";
    
    String WEBCONTENT_FOLDER = "WebContent";
    
    String IMAGES_FOLDER = "diagImages";
    
    String REPORT_FILE_NAME = "DiagnosticReport.html";

    String DEBUG_FILE_NAME = "DiagnosticDebug.ref";

    String DIAG_LOG = "Diag.log";
    
    /**
     * This is not a compile-time constant: SsmHomeUtil.getPath runs once when the interface is
     * initialized, and every later read returns that result.
     */
    String TEMP_FILES_SUPERDIAG_FOLDER = SsmHomeUtil.getPath("shared/sw/temp/superDiag/files/");
}
