/*
 * Binds the list-all-recipients use case to its input, output and checked exception types.
 */
package com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetRecipientsInteractor extends UseCase<GetRecipientsInput, GetRecipientsOutput, GetRecipientsException> {

}
