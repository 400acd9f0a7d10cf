/*
 * Empty result type for the passive-check sync; NO_OUTPUT is one shared instance to pass, since
 * nothing is returned.
 */
package com.velvera.ssm.usecase.syncsubscription;

import com.velvera.ssm.domain.usecase.Output;

public class SyncPassiveCheckSubscriptionOutput implements Output {

    private static final long serialVersionUID = 1L;
    
    public static final SyncPassiveCheckSubscriptionOutput NO_OUTPUT = new SyncPassiveCheckSubscriptionOutput();

}
