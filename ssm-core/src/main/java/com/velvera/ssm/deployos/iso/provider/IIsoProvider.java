package com.velvera.ssm.deployos.iso.provider;

import com.velvera.ssm.plugin.IPluginState;

import java.io.File;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Service to provide ISO to bmc
 * 
 */
public interface IIsoProvider {
	/**
	 * Register a host to our service and pack its ticketId ISO
	 * 
	 * @param aTicketId
	 * @param aArgument
	 */
	void registerHost(String aTicketId, String[] aArgument);

	/**
	 * Provide ISO to bmc
	 * 
	 * @param aBmcAddress
	 * @return
	 */

	File getIsoFile(String aBmcAddress);

	/**
	 * Fetch originally batch used answer file in debug mode
	 * 
	 * @param aBmcAddress
	 * @return
	 */
	File getDebugAnswerFile(String aBmcAddress);

	/**
	 * Notify all bmc listen IsoStatusListener
	 * 
	 * @param aStatus
	 * @param aTicketId
	 */
	void notify(IPluginState aStatus, String aTicketId);

	/**
	 * Add bmc listen status
	 * 
	 * @param aListener
	 */
	void addIsoStatusListener(IIsoStatusListener aListener);

	/**
	 * Remove bmc listen status
	 * 
	 * @param aListener
	 */
	void removeIsoStatusListener(IIsoStatusListener aListener);

	/**
	 * Remove all listeners
	 */
	void removeIsoStatusListeners();

    /**
     * IsoProviderImp returns its own live listener set here, so adding to or removing from the
     * result changes which listeners get notified.
     */
    public CopyOnWriteArraySet<IIsoStatusListener> getIsoStatusListener();
}
