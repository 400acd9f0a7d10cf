/*
 * Fixes the create-recipient use case's input, output and checked exception types.
 */
package com.velvera.ssm.callhome.usecase.recipientmanagement.createrecipient;

import com.velvera.ssm.domain.usecase.UseCase;

public interface CreateRecipientInteractor extends UseCase<CreateRecipientInput, CreateRecipientOutput, CreateRecipientException> {

}
