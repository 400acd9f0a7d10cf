/*
 * Binds the recipient update use case to its input, its empty output and its checked exception.
 */
package com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient;

import com.velvera.ssm.domain.usecase.UseCase;

public interface UpdateRecipientInteractor extends UseCase<UpdateRecipientInput, UpdateRecipientOutput, UpdateRecipientException> {

}
