/*
 * Binds the generic use-case contract to the subscription sync input, output and checked failure
 * types, and adds no methods of its own.
 */
package com.velvera.ssm.server.usecase.syncsubscription;

import com.velvera.ssm.domain.usecase.UseCase;

public interface SyncSubscriptionInteractor
		extends UseCase<SyncSubscriptionInput, SyncSubscriptionOutput, SyncSubscriptionFailedException> {
}
