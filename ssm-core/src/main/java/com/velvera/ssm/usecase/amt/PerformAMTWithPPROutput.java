/*
 * Result type of the AMT-with-PPR use case, adding no fields to CreateTaskOutput; NO_OUTPUT is a
 * shared empty instance.
 */
package com.velvera.ssm.usecase.amt;

import com.velvera.ssm.usecase.task.createtask.CreateTaskOutput;

public class PerformAMTWithPPROutput extends CreateTaskOutput {
    public final static PerformAMTWithPPROutput NO_OUTPUT = new PerformAMTWithPPROutput();
}
