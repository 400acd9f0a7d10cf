/*
 * Wires each registered acceptor into the model once all parts are built. It gives the acceptor
 * the model context, looks up its agent and trust keystores by the names in its config, and turns
 * its configured address into an InetAddress. The keystore lookups search the same context, so
 * keystore objects must be registered before this runs.
 */
package com.velvera.ssm.model.binding;

import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.config.agent.IAcceptorConfig;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.agent.IAcceptorObject;
import com.velvera.ssm.model.agent.IKeystoreObject;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AcceptorBinding implements IModelBinding {

	private static Logger logger = LoggerFactory.getLogger(AcceptorBinding.class);
	
	@Override
	public void bind(IModelContext context, IErrorCollector errorCollector) {
		logger.info("Binding acceptor...");
		List<IAcceptorObject> afl = context.getObjects(IAcceptorObject.class);
		for(IAcceptorObject ao:afl){
			ao.setContext(context);
			IAcceptorConfig bootConfig = ao.getConfig();	
			String agentKS = bootConfig.getAgentKeystore();
			// A null name leaves the agent keystore unset; otherwise the name is the lookup key
			// among registered keystore objects.
			if(null != agentKS) {
				IKeystoreObject ksei = context.getObject(IKeystoreObject.class, agentKS);
				ao.setAgentKeystore(ksei);
			}
			if (null != bootConfig.getTrustKeystore()) {
				IKeystoreObject trustKeyStore = context.getObject(IKeystoreObject.class, bootConfig.getTrustKeystore());
				ao.setTrustKeystore(trustKeyStore);
			}
			String addressString = bootConfig.getAddress();
			// A missing or empty address leaves the acceptor address unset.
			if (null != addressString && addressString.length() > 0) {
				try {
					InetAddress inetAddress = InetAddress.getByName(addressString);
					ao.setAddress(inetAddress);
				} catch (UnknownHostException e) {
					// Not a host name or IP; try it as a network interface display name
					try {
						InetAddress inetAddress = NetUtils.getIpByNICDisplayName(addressString);
						ao.setAddress(inetAddress);
					} catch (SocketException exception) {
						// If the string is neither a host name, an IP literal nor an interface
						// display name, the whole bind stops with an unchecked exception that
						// carries the first lookup failure.
						throw new RuntimeException(e);
					}
				}
			}
		} 
		logger.info("\tBound {} acceptor.", context.getObjects(IAcceptorObject.class).size());
	}
	
}
