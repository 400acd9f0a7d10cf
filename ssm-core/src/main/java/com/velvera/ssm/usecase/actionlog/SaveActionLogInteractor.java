/*
 * Fixes the save action log use case to its input, output and failure types.
 */
package com.velvera.ssm.usecase.actionlog;

import com.velvera.ssm.domain.usecase.UseCase;

public interface SaveActionLogInteractor extends UseCase<ActionLogInput, ActionLogOutput, SaveActionLogFailedException> {
}
