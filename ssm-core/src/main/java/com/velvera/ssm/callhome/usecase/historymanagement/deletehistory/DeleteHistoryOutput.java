/*
 * Empty result for delete-history; the package-private constructor makes NO_OUTPUT the shared
 * instance outside callers use.
 */
package com.velvera.ssm.callhome.usecase.historymanagement.deletehistory;

import com.velvera.ssm.domain.usecase.Output;

public class DeleteHistoryOutput implements Output {
    public static final DeleteHistoryOutput NO_OUTPUT = new DeleteHistoryOutput();

    DeleteHistoryOutput() { }
}
