/*
 * Binds the release-note lookup to its input, output and shared exception base.
 */
package com.velvera.ssm.usecase.fwmgt.compliance;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetReleaseNoteInteractor extends UseCase<GetReleaseNoteInput, GetReleaseNoteOutput, GetFwComplianceException> {

}
