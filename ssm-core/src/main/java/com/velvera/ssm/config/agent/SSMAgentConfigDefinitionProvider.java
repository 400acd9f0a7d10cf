/*
 * Maps the config names "agent", "keystore" and "acceptor" to prototype root config objects,
 * filled once at class load and looked up by name.
 */
package com.velvera.ssm.config.agent;

import com.velvera.ssm.config.IConfigDefinitionProvider;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.agent.internal.AcceptorConfigImp;
import com.velvera.ssm.config.agent.internal.AgentConfigImp;
import com.velvera.ssm.config.agent.internal.KeystoreConfigImp;

import java.util.HashMap;
import java.util.Map;

public class SSMAgentConfigDefinitionProvider implements IConfigDefinitionProvider {

    private static final long serialVersionUID = 1L;
    private static final Map<String, IRootConfig> CONFIG_MAP = new HashMap<>();

    static {
        CONFIG_MAP.put("agent", new AgentConfigImp());
        CONFIG_MAP.put("keystore", new KeystoreConfigImp());
        CONFIG_MAP.put("acceptor", new AcceptorConfigImp());
    }

    @Override
    public final IRootConfig getPrototype(String name) {
        // Returns null for any unregistered name, matches names case-sensitively, and hands back
        // the same shared instance on every call.
        return CONFIG_MAP.get(name);
    }
}
