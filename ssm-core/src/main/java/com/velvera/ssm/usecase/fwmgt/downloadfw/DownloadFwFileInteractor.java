/*
 * Binds the firmware download use case to its input, output and failure types.
 */
package com.velvera.ssm.usecase.fwmgt.downloadfw;

import com.velvera.ssm.domain.usecase.UseCase;

public interface DownloadFwFileInteractor
    extends UseCase<DownloadFwFileInput, DownloadFwFileOutput, DownloadFwFileException> {
}
