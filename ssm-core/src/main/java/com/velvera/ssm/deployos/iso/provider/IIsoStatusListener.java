package com.velvera.ssm.deployos.iso.provider;

import com.velvera.ssm.plugin.IPluginState;

import java.util.List;

/**
 * Listener for listening if ISO file is packed or not
 * 
 */
public interface IIsoStatusListener {
	public String getHost();

	/**
	 * aHosts holds every host registered under the notified ticket.
	 */
	public void notify(IPluginState aStatus, List<String> aHosts);
}
