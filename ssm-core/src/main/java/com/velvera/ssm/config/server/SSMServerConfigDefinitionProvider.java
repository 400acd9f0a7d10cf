/*
 * Maps each object-type keyword to a single prototype configuration instance, filled once in a
 * static initializer. getPrototype looks up the given keyword and returns that shared instance. An
 * unknown keyword gets null, since HashMap.get returns null for a missing key. The map holds 24
 * entries, and every instance of the provider reads the same static map.
 */
package com.velvera.ssm.config.server;

import com.velvera.ssm.config.IConfigDefinitionProvider;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.internal.CommentConfigImp;
import com.velvera.ssm.config.server.internal.ArgumentConfigImp;
import com.velvera.ssm.config.server.internal.CommandConfigImp;
import com.velvera.ssm.config.server.internal.ContactConfigImp;
import com.velvera.ssm.config.server.internal.ContactgroupConfigImp;
import com.velvera.ssm.config.server.internal.DirectiveConfigImp;
import com.velvera.ssm.config.server.internal.HostConfigImp;
import com.velvera.ssm.config.server.internal.HostDependencyConfigImp;
import com.velvera.ssm.config.server.internal.HostDiscoveryConfigImp;
import com.velvera.ssm.config.server.internal.HostEscalationConfigImp;
import com.velvera.ssm.config.server.internal.HostExtInfoConfigImp;
import com.velvera.ssm.config.server.internal.HostgroupConfigImp;
import com.velvera.ssm.config.server.internal.InstanceConfigImp;
import com.velvera.ssm.config.server.internal.PTPolicyConfigImp;
import com.velvera.ssm.config.server.internal.ResourceConfigImp;
import com.velvera.ssm.config.server.internal.ServiceConfigImp;
import com.velvera.ssm.config.server.internal.ServiceDependencyConfigImp;
import com.velvera.ssm.config.server.internal.ServiceDiscoveryConfigImp;
import com.velvera.ssm.config.server.internal.ServiceEscalationConfigImp;
import com.velvera.ssm.config.server.internal.ServiceExtInfoConfigImp;
import com.velvera.ssm.config.server.internal.ServicegroupConfigImp;
import com.velvera.ssm.config.server.internal.TimeperiodConfigImp;
import com.velvera.ssm.config.server.internal.WebArgumentConfigImp;
import com.velvera.ssm.config.server.internal.WebCommandConfigImp;

import java.util.HashMap;
import java.util.Map;

public class SSMServerConfigDefinitionProvider implements IConfigDefinitionProvider {
    /**
     * Static fields are not part of serialized state, so CONFIG_MAP is never written out with an
     * instance.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Keys are exact lowercase strings, and HashMap lookup is case-sensitive, so "Host" would not
     * find the "host" entry.
     */
    private static final Map<String, IRootConfig> CONFIG_MAP = new HashMap<>();

    static {
        // Runs once, when the class is initialized. Each keyword gets exactly one object, so any
        // change made to a returned prototype is seen by every later caller that asks for the same
        // type.
        CONFIG_MAP.put("command", new CommandConfigImp());
        CONFIG_MAP.put("contact", new ContactConfigImp());
        CONFIG_MAP.put("contactgroup", new ContactgroupConfigImp());
        CONFIG_MAP.put("host", new HostConfigImp());
        CONFIG_MAP.put("hostdependency", new HostDependencyConfigImp());
        CONFIG_MAP.put("hostescalation", new HostEscalationConfigImp());
        CONFIG_MAP.put("hostextinfo", new HostExtInfoConfigImp());
        CONFIG_MAP.put("hostgroup", new HostgroupConfigImp());
        CONFIG_MAP.put("service", new ServiceConfigImp());
        CONFIG_MAP.put("servicedependency", new ServiceDependencyConfigImp());     
        CONFIG_MAP.put("serviceescalation", new ServiceEscalationConfigImp());        
        CONFIG_MAP.put("serviceextinfo", new ServiceExtInfoConfigImp());
        CONFIG_MAP.put("servicegroup", new ServicegroupConfigImp());
        CONFIG_MAP.put("timeperiod", new TimeperiodConfigImp());
        CONFIG_MAP.put("instance", new InstanceConfigImp());
        CONFIG_MAP.put("webcommand", new WebCommandConfigImp());
        CONFIG_MAP.put("hostdiscovery", new HostDiscoveryConfigImp());
        CONFIG_MAP.put("servicediscovery", new ServiceDiscoveryConfigImp());
        CONFIG_MAP.put("directive", new DirectiveConfigImp());
        // This is the only entry whose implementation comes from config.internal instead of
        // config.server.internal.
        CONFIG_MAP.put("comment", new CommentConfigImp());        
        CONFIG_MAP.put("resource", new ResourceConfigImp());
        CONFIG_MAP.put("ptpolicy", new PTPolicyConfigImp());
        CONFIG_MAP.put("webargument", new WebArgumentConfigImp());
        CONFIG_MAP.put("argument", new ArgumentConfigImp());        
  
    }

    /**
     * Declared final, so subclasses cannot change the lookup. For example, "timeperiod" returns
     * the TimeperiodConfigImp made in the static block, while "TimePeriod" and null both return
     * null.
     */
    @Override
    public final IRootConfig getPrototype(String objectType) {
        return CONFIG_MAP.get(objectType);
    }
    
}
