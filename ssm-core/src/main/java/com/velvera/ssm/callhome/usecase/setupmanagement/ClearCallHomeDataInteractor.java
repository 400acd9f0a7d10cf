/*
 * Use-case contract with ClearCallHomeDataInput, ClearCallHomeDataOutput and
 * ClearCallHomeDataException; it declares no methods of its own.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement;

import com.velvera.ssm.domain.usecase.UseCase;

public interface ClearCallHomeDataInteractor extends UseCase<ClearCallHomeDataInput, ClearCallHomeDataOutput, ClearCallHomeDataException> {
	// No implementation
}
