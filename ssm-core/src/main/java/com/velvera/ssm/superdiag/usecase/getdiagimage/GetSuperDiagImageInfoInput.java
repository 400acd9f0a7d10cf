/*
 * Empty request for the image-version use case; callers can pass the shared NO_INPUT instance.
 */
package com.velvera.ssm.superdiag.usecase.getdiagimage;

import com.velvera.ssm.domain.usecase.Input;

public class GetSuperDiagImageInfoInput implements Input {
    public static final GetSuperDiagImageInfoInput NO_INPUT = new GetSuperDiagImageInfoInput();
}
