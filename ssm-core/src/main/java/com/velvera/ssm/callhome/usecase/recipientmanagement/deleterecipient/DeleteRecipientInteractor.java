/*
 * Fixes the delete-recipient use case's input, output and checked exception types.
 */
package com.velvera.ssm.callhome.usecase.recipientmanagement.deleterecipient;

import com.velvera.ssm.domain.usecase.UseCase;

public interface DeleteRecipientInteractor extends UseCase<DeleteRecipientInput, DeleteRecipientOutput, DeleteRecipientException>{

}
