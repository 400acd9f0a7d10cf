/*
 * Defines the stages a diagnostic job reports. PREPARE, HTTPBOOT, DIAGNOSE and GENERATEREPORT are
 * numbered 1 to 4, RUNNING_STAGES lists these four in order, and FINISHED shares number 4 with
 * GENERATEREPORT.
 */
package com.velvera.ssm.superdiag;

import com.velvera.ssm.tasks.IStage;
import com.velvera.ssm.tasks.Stage;

public class SuperDiagStage extends Stage{

    /**
     * Passes the number and the display name straight to Stage.
     */
    public SuperDiagStage(int num, String stageName) {
        super(num, stageName);
    }

    /**
     * Preparing files.
     */
    public static final IStage PREPARE = new Stage(1, "Preparing files ...");

    /**
     * Boot from HTTP.
     */
    public static final IStage HTTPBOOT = new Stage(2, "Boot from HTTP ...");

    /**
     * Diagnosing.
     */
    public static final IStage DIAGNOSE = new Stage(3, "Diagnosing ...");
    
    /**
     * Generating report ...
     */
    public static final IStage GENERATEREPORT = new Stage(4, "Generating report ...");

    /**
     * Diagnostics finished.
     */
    public static final IStage FINISHED = new Stage(4, "Diagnostics finished.");

    /**
     * All running stages.
     */
    public static final IStage[] RUNNING_STAGES = { PREPARE,
                                                    HTTPBOOT,
                                                    DIAGNOSE,
                                                    GENERATEREPORT };
}
