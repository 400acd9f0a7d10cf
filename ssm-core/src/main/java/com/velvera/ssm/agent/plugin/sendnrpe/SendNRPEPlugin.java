/*
 * Keeps the thread that calls preload in a loop, printing a timestamp every ten seconds until
 * dispose sets the stop flag or the sleep is interrupted. The other plugin methods return null.
 */
package com.velvera.ssm.agent.plugin.sendnrpe;

import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.IPluginState;

import java.util.Date;

import org.apache.commons.cli.Options;
import org.json.simple.JSONArray;

public class SendNRPEPlugin implements IPlugin {
	/**
	 * volatile, so a flag set by dispose on another thread is seen by the loop in preload.
	 */
	private volatile boolean mStop = false;

	@Override
	public void dispose() {
		mStop = true;
	}

	@Override
	public IPluginState execute(IPluginExecutionContext context) {
		return null;
	}

	@Override
	public Options getOptions() {
		return null;
	}

	@Override
	public void preload(IPluginExecutionContext context) {
		// preload does not return until the flag is set.
		while (!mStop) {
			try {
				System.out.println("Execute SendNRPEPlugin: " + new Date());

				Thread.sleep(10000);
			} catch (InterruptedException e) {
				this.dispose();
			}
		}
	}

	@Override
	public java.util.List<JSONArray> getConfigArray(String senderUid) {
		return null;
	}
}
