/*
 * Use case contract binding UpdateSUMInput, UpdateSUMOutput and UpdateSUMException together.
 */
package com.velvera.ssm.server.web.admin.sum.usecase;

import com.velvera.ssm.domain.usecase.UseCase;

public interface IUpdateSUMInteractor extends
        UseCase<UpdateSUMInput, UpdateSUMOutput, UpdateSUMException> {

}
