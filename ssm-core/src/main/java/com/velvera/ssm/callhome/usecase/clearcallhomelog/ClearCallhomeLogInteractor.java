/*
 * Binds the generic use-case contract to the clear-log input, output and exception types.
 */
package com.velvera.ssm.callhome.usecase.clearcallhomelog;

import com.velvera.ssm.domain.usecase.UseCase;

public interface ClearCallhomeLogInteractor extends UseCase<ClearCallhomeLogInput, ClearCallhomeLogOutput, ClearCallhomeLogException> {

}
