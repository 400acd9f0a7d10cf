/*
 * Binds UseCase to the UpdateSetup4AssignRecipients input, output and exception types without
 * adding methods.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement;

import com.velvera.ssm.domain.usecase.UseCase;

public interface UpdateSetup4AssignRecipientsInteractor
    extends UseCase<
        UpdateSetup4AssignRecipientsInput,
        UpdateSetup4AssignRecipientsOutput,
        UpdateSetup4AssignRecipientsException> {}
