/*
 * Lets callers of a running discovery host job read its results by name. The task keeps the job it
 * was built with. getData maps six fixed string keys to the job's host counts, result list, error
 * hosts and discovered JSON array, and passes any other key to the parent task's lookup.
 */
package com.velvera.ssm.server.web.wizard.host;

import com.velvera.ssm.server.web.SSMWebJob;
import com.velvera.ssm.tasks.StatusFutureTask;

public class DiscoveryHostTask extends StatusFutureTask<SSMWebJob> {
	private DiscoveryHostJob discoveryHostJob;
	
	public DiscoveryHostTask(DiscoveryHostJob aDiscoveryHostJob) {
		super(aDiscoveryHostJob);
		discoveryHostJob = aDiscoveryHostJob;
	}

    /**
     * Keys are compared exactly and case-sensitively, in order. A null key throws
     * NullPointerException because equals is called on the key itself. Values are cast unchecked
     * to whatever type the caller expects, so asking for the wrong type fails with
     * ClassCastException at the caller, not here.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <D> D getData(final String key) {
        if (key.equals("NonActivatedHostNum")) {
            Integer num = this.discoveryHostJob.getNonActivatedHostNum();
            return (D) num;
        }
        if (key.equals("ActivatedHostNum")) {
            Integer num = this.discoveryHostJob.getActivatedHostNum();
            return (D) num;
        }
        if (key.equals("ResultList")) {
            return (D)this.discoveryHostJob.getResultList();
        }
        if (key.equals("NodesCount")) {
            Integer num = this.discoveryHostJob.getNodesCount();
            return (D) num;
        }
        if (key.equals("ErrorHosts")) {
            return (D)this.discoveryHostJob.getErrorHosts();
        }
        if (key.equals("DiscJSONArray")) {
            return (D)this.discoveryHostJob.getDiscJSONArray();
        }
        return super.getData(key);
    }
}
