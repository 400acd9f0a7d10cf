/*
 * Use case contract for packing one task's artifacts into a single zip archive.
 */
package com.velvera.ssm.usecase.task.packartifacts;

import com.velvera.ssm.domain.usecase.UseCase;

public interface PackTaskArtifactsInteractor extends
		UseCase<PackTaskArtifactsInput, PackTaskArtifactsOutput, PackTaskArtifactsException> {
}
