package com.velvera.ssm.usecase.directoryservice.updateadgroupmapping;

import com.velvera.ssm.domain.usecase.UseCase;

/**
 * AD Group Mapping use case. This interactor requires a valid set of AD settings to be saved in
 * order to submit a role mapping. Otherwise an {@link AdConfigNotExistException} is thrown.
 * */
public interface UpdateAdGroupMappingInteractor extends UseCase<UpdateAdGroupMappingInput, UpdateAdGroupMappingOutput, UpdateAdGroupMappingException> {

}
