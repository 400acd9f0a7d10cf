/*
 * Empty marker interface in the use-case package; it declares no methods.
 */
package com.velvera.ssm.domain.usecase;

public interface UseCaseValidationExceptionAware {
}
