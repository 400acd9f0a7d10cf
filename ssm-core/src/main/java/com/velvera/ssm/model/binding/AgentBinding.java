/*
 * Configures the agent. It attaches the acceptors named in its config, builds the list of allowed
 * client addresses, and hands it every registered plugin, each of which then points back to the
 * agent. Acceptors are found by name in the context, so they must be registered first.
 */
package com.velvera.ssm.model.binding;

import com.velvera.ssm.config.agent.IAgentConfig;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.agent.IAcceptorObject;
import com.velvera.ssm.model.agent.IAgentObject;
import com.velvera.ssm.model.plugin.IPluginObject;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgentBinding implements IModelBinding {

	/**
	 * The wildcard IPv4 address that a lone "*" entry in the allow list is turned into.
	 */
	private static final String EVERY_IP = "0.0.0.0"; 
	private static Logger logger = LoggerFactory.getLogger(AgentBinding.class);
	
	@Override
	public void bind(IModelContext context, IErrorCollector errorCollector) {
		logger.info("Binding agent...");
		
		List<IAgentObject> afl = context.getObjects(IAgentObject.class);
		// With no agent objects the method returns early, so the closing log line is not written.
		if (null == afl || 0 == context.getObjects(IAgentObject.class).size()) {
			return;
		}else{
			// Only the first agent is bound
			IAgentObject ao = afl.get(0);
			ao.setContext(context);
			IAgentConfig ac = ao.getConfig();
			String acceptor = ac.getAcceptor();
			if(null != acceptor){
				String sa[] = acceptor.split(",");
				for(String str:sa){
					str = str.trim();
					// Entries are trimmed before lookup, so "a, b" looks up "a" and "b"; a name
					// with no registered acceptor is skipped without any error.
					if(null != context.getObject(IAcceptorObject.class, str)){
						ao.addAcceptor(context.getObject(IAcceptorObject.class, str));
					}
				}
			}
			String allowIp = ac.getAllowIp();
			if(null != allowIp){
				String sa2[] = allowIp.split(",");
				for(String str:sa2){
					str = str.trim();
					try {
						if (str.equalsIgnoreCase("*")) {
							str = EVERY_IP;
						}
						ao.addAllowIp(InetAddress.getByName(str));
					} catch (UnknownHostException e) {
						logger.warn("Unknkow ip:{}",str);
					}
				}
			}
			List<IPluginObject> plugins = context.getObjects(IPluginObject.class);
			for(IPluginObject plugin:plugins){
				ao.addPlugin(plugin);
				plugin.setAgent(ao);
			}
		}
		
		logger.info("\tBound {} agent.", context.getObjects(IAgentObject.class).size());	
	}	

}
