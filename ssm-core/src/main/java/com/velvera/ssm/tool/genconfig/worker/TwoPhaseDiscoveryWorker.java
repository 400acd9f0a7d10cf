/*
 * Instead of writing files, keeps a host's refined JSON array on the manager keyed by the host
 * UIDD and lists the host as found, in the same output|UIDD form the one-phase worker uses.
 */
package com.velvera.ssm.tool.genconfig.worker;

import com.google.gson.JsonArray;
import com.velvera.ssm.tool.genconfig.ConfigGenOption;
import com.velvera.ssm.tool.genconfig.DiscoveryConfiguration;
import com.velvera.ssm.tool.genconfig.DiscoveryWorkerMgr;
import com.velvera.ssm.tool.genconfig.Host;

public class TwoPhaseDiscoveryWorker extends DiscoveryWorker {
	/**
	 * Constructs worker instance
	 */
	public TwoPhaseDiscoveryWorker(DiscoveryWorkerMgr aMgr, Host aHost) {
		super(aMgr, aHost);
	}

	/**
	 * Put JSON content in the manager.
	 * 
	 */
	@Override
	protected void storeJsonArray(JsonArray aJsonArray, DiscoveryConfiguration aDiscConf, ConfigGenOption aGenCfgOption,
			String aOutput, int aFoundServiceSize) {
		mMgr.putJsonResult(mHost.getUIDD(), aJsonArray);
		mMgr.addFoundHost(aOutput + "|" + mHost.getUIDD());
	}

}
