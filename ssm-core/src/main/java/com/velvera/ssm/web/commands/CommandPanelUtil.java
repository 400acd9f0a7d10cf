/*
 * Chooses the title used when running a web command on hosts. It resolves the host type of the
 * first host in the context, then asks the context for the title under that type's resource group.
 */
package com.velvera.ssm.web.commands;

import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.utils.HostTypeUtil;

/** some static method for commandpanel
*/
public class CommandPanelUtil {
	private CommandPanelUtil(){
		// Throws so the class cannot be instantiated, even reflectively.
		throw new IllegalStateException("Utility class");	
	}
	
	/** return the run title of the webCommand
	 * cmm_ipmi_webcommand, redfish_webcommand
	* @param resKey
	* @param aCmdContext
	* @param commandName
	* @return
	*/
	public static String getRunTitle( String resKey, ICmdContext<HostDetailBean> aCmdContext, String commandName)
	{
		// Only the first host decides the group, so a mixed selection takes the type of whichever
		// host comes first.
		HostDetailBean hdb = aCmdContext.get().iterator().next();
		IServerModelContextAdapterProvider serverModelContextAdapterProvider
			=aCmdContext.getDaoFactory().getDaoObject(IServerModelContextAdapterProvider.class);
		ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(hdb.getInstanceId());
		// The checks run in order Redfish, CMM Redfish, CMM IPMI, and the first match wins. Any
		// other host falls back to the IPMI group.
		if (HostTypeUtil.isRedfishHost(adapter,hdb.getHost()))
		{
			return aCmdContext.getTypeCmdTitle(resKey, Consts.REDFISH_GROUP,commandName);
		}else
		if (HostTypeUtil.isCMMRedfishHost(adapter, hdb.getHost()) )
		{
			return aCmdContext.getTypeCmdTitle(resKey, Consts.CMM_REDFISH_GROUP,commandName);
		}else
		if( HostTypeUtil.isCMMIPMIHost(adapter, hdb.getHost()) )
		{
			return aCmdContext.getTypeCmdTitle(resKey, Consts.CMM_GROUP,commandName);
		}
		
		return aCmdContext.getTypeCmdTitle(resKey, Consts.IPMI_GROUP,commandName);
	}
}
