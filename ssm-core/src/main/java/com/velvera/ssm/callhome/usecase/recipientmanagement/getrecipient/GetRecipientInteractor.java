/*
 * Binds the single-recipient lookup use case to its input, output and checked exception types.
 */
package com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipient;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetRecipientInteractor extends UseCase<GetRecipientInput, GetRecipientOutput, GetRecipientException> {

}
