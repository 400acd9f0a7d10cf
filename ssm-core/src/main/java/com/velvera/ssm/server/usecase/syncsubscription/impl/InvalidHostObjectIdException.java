/*
 * Signals a sync-subscription failure in which the requested host id resolves to no host object;
 * the message carries that id.
 */
package com.velvera.ssm.server.usecase.syncsubscription.impl;

import com.velvera.ssm.server.usecase.syncsubscription.SyncSubscriptionFailedException;

public class InvalidHostObjectIdException extends SyncSubscriptionFailedException {

	private static final long serialVersionUID = 1L;

	public InvalidHostObjectIdException(String msg) {
	    
        super(msg);
	}
}
