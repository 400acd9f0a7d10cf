/*
 * Use case taking ExportMelTaskInput, producing ExportMelTaskOutput and failing with
 * CreateHostTaskException.
 */
package com.velvera.ssm.usecase.exportmel;

import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

public interface CreateExportMelTaskInteractor extends
		UseCase<ExportMelTaskInput, ExportMelTaskOutput, CreateHostTaskException> {

}
