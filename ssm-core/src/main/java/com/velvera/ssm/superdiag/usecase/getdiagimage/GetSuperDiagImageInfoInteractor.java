/*
 * Use-case contract for reading image info, declared to fail with any checked Exception.
 */
package com.velvera.ssm.superdiag.usecase.getdiagimage;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetSuperDiagImageInfoInteractor
        extends UseCase<GetSuperDiagImageInfoInput, GetSuperDiagImageInfoOutput, Exception> {
}
