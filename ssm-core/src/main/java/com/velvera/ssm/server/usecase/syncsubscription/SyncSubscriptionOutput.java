/*
 * Result type of the subscription sync use case; it has no fields, so the shared NO_OUTPUT
 * instance can stand for any result.
 */
package com.velvera.ssm.server.usecase.syncsubscription;

import com.velvera.ssm.domain.usecase.Output;

public class SyncSubscriptionOutput implements Output {
	private static final long serialVersionUID = 1L;

	public static final SyncSubscriptionOutput NO_OUTPUT = new SyncSubscriptionOutput();
}
