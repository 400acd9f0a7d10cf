/*
 * Use-case contract that binds the fire-command input, output and exception types.
 */
package com.velvera.ssm.superdiag.usecase.firecmd;

import com.velvera.ssm.domain.usecase.UseCase;

public interface FireSuperDiagCmdInteractor extends UseCase<FireSuperDiagCmdInput, FireSuperDiagCmdOutput, FireSuperDiagCmdException>{

}
