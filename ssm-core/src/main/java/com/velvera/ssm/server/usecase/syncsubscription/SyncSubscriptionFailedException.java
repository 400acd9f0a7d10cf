/*
 * Checked exception, carrying only a message, that the subscription sync use case declares as its
 * failure type.
 */
package com.velvera.ssm.server.usecase.syncsubscription;

public class SyncSubscriptionFailedException extends Exception {
	private static final long serialVersionUID = 1L;

	public SyncSubscriptionFailedException(String msg) {
		super(msg);
	}
}
