/*
 * Declares the export-SEL use case, which takes an ExportSelTaskInput, fills an
 * ExportSelTaskOutput and may throw CreateHostTaskException.
 */
package com.velvera.ssm.usecase.exportsel;

import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

public interface CreateExportSelTaskInteractor extends UseCase<ExportSelTaskInput, ExportSelTaskOutput, CreateHostTaskException> {
}
