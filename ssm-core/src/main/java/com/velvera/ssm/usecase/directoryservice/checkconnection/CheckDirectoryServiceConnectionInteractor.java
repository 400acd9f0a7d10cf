package com.velvera.ssm.usecase.directoryservice.checkconnection;

import com.velvera.ssm.domain.usecase.UseCase;

/**
 * <strong>Check Directory Service Connection
 * </strong>
 */
public interface CheckDirectoryServiceConnectionInteractor extends
        UseCase<CheckDirectoryServiceConnectionInput, CheckDirectoryServiceConnectionOutput,
                CheckDirectoryServiceConnectionException> {
}
