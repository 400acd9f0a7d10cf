/*
 * Use case contract for the passive-check sync, where any failure surfaces as
 * SyncSubscriptionFailedException or a subtype.
 */
package com.velvera.ssm.usecase.syncsubscription;

import com.velvera.ssm.domain.usecase.UseCase;

public interface SyncPassiveCheckSubscriptionInteractor
        extends UseCase<SyncPassiveCheckSubscriptionInput, SyncPassiveCheckSubscriptionOutput, SyncSubscriptionFailedException> {

}
