package com.velvera.ssm.model.utils;

import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.server.IHostgroupConfig;
import com.velvera.ssm.config.server.ITimeperiodConfig;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.model.server.ITimeperiodObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelUtils {
    private static Logger logger = LoggerFactory.getLogger(ModelUtils.class);


    /**
     * Resolves host names based on hostgroup names.
     *
     * @param aCfgContext the configuration context
     * @param aHostgroupNames the hostgroup names separated by commas
     * @param aSet the set to store unique host names
     * @return a list of resolved host names
     */
    private static List<String> resolveHostNames(IConfigContext aCfgContext, String aHostgroupNames, Set<String> aSet) {
        // aSet collects names across calls, and the returned list is a copy in first-seen order. A
        // null group list returns what aSet already holds. A group name with no config is skipped.
        if (null != aHostgroupNames) {
            String[] sa = aHostgroupNames.split(",");
            for (String hostgroup : sa) {
                logger.debug("Find hostgoup : {}", hostgroup.trim());
                IHostgroupConfig hostgroupCfg = aCfgContext.getConfig(IHostgroupConfig.class, hostgroup.trim());
                if (hostgroupCfg != null) {
                    String hosts = hostgroupCfg.getMembers();
                    if (hosts != null) { // resolve host names
                        collectHost(hosts, aSet);
                    }
                    String hostgroups = hostgroupCfg.getHostgroupMembers();
                    if (hostgroups != null) { // resolve hostgroup names
                        // Nested groups are resolved with a fresh set and then merged, so names
                        // already in aSet are not added twice.
                        List<String> hostList = resolveHostNames(aCfgContext, hostgroups);
                        collectHost(hostList, aSet);
                    }
                }
            }
        }
        return new LinkedList<String>(aSet);
    }

    /**
     * Resolves host names based on hostgroup names.
     *
     * @param aCfgContext the configuration context
     * @param aHostgroupNames the hostgroup names separated by commas
     * @return a list of resolved host names
     */
    public static List<String> resolveHostNames(IConfigContext aCfgContext, String aHostgroupNames) {
        // LinkedHashSet drops duplicates and keeps the order in which names were first found.
        Set<String> set = new LinkedHashSet<String>();
        return resolveHostNames(aCfgContext, aHostgroupNames, set);
    }

    /**
     * Resolves host names based on the given host names and hostgroup names.
     *
     * @param aCfgContext the configuration context
     * @param aHostNames the host names separated by commas
     * @param aHostgroupNames the hostgroup names separated by commas
     * @return a list of resolved host names
     */
    public static List<String> resolveHostNames(IConfigContext aCfgContext, String aHostNames, String aHostgroupNames) {
        Set<String> set = new LinkedHashSet<String>();
        // Direct host names come before hostgroup members. For example, hosts "a, b" and a group
        // with members "b,c" give [a, b, c].
        collectHost(aHostNames, set);
        return resolveHostNames(aCfgContext, aHostgroupNames, set);
    }

    /**
     * Collects host names from the given host names string and adds them to aSet if not already present.
     *
     * @param aHostNames the host names separated by commas
     * @param aSet the set to store unique host names
     */
    private static void collectHost(String aHostNames, Set<String> aSet) {
        if (null == aHostNames) {
            return;
        }
        String[] sa = aHostNames.split(",");
        List<String> list = new LinkedList<String>();
        Collections.addAll(list, sa);
        collectHost(list, aSet);
    }

    /**
     * Collects host names from the given list of host names and adds them to the specified collection if they are not already present.
     *
     * @param aHostNames the list of host names to be collected
     * @param aCollection the collection to add the host names to
     */
    private static void collectHost(List<String> aHostNames, Set<String> aCollection) {
        for (String host : aHostNames) {
            // Names are trimmed before the duplicate check, so " a" and "a" count as one host.
            String item = (host.trim());
            if (!aCollection.contains(item)) {
                aCollection.add(item);
            }
        }
    }


    /**
     * Sets the exceptions of the timeperiod object based on the timeperiod configuration.
     *
     * @param aObject the timeperiod object
     * @param aConfig the timeperiod configuration
     */
    public static void setTimeperiodObjectExceptions(ITimeperiodObject aObject, ITimeperiodConfig aConfig) {
        // Exceptions are added one entry at a time, in the iteration order of the config's map.
        Map<String, String> exceptions = aConfig.getExceptions();
        for (Map.Entry<String, String> entry : exceptions.entrySet()) {
            aObject.addException(entry.getKey(), entry.getValue());
        }
    }

    public static final List<String> SYSTEMINFO_SERVICES = Arrays.asList("systeminfo",
            "ipmi_systeminfo");
    public static final String IPMI_HOST = "ipmi_host";
    public static final String REDFISH_HOST = "redfish_host";
    /**
     * String.matches must match the whole key, hence the leading and trailing ".*". The match is
     * case-sensitive, so "ipmi_systeminfo" matches but "IPMI" does not.
     */
    public static final String IPMI_SERVICES_PATTERN = ".*(ipmi|sum|systeminfo|redfish).*";

    /**
     * Checks if the host is a BMC host.
     *
     * @param hostObj the host object
     * @return true if the host is a BMC host, false otherwise
     */
    public static boolean isBmcHost(IHostObject hostObj){
        // Only a resolved use key of exactly "ipmi_host" counts. Using redfish_host alone does not
        // make a host a BMC host.
        return hostObj.getResolvedUse().stream()
                .anyMatch(o -> o.getKey().equals(ModelUtils.IPMI_HOST));
    }

    /**
     * Checks if the service is an IPMI service.
     *
     * @param serviceObj the service object
     * @return true if the service is an IPMI service, false otherwise
     */
    public static boolean isIPMIService(IServiceObject serviceObj) {
        // The host test comes first. A service on a host that is not a BMC host is never an IPMI
        // service, whatever it uses.
        if (!isBmcHost(serviceObj.getHost())) {
            return false;
        }

        return serviceObj.getResolvedUse().stream().map(IRootObject::getKey)
                .anyMatch(s -> s.matches(IPMI_SERVICES_PATTERN));
    }

    /**
     * Checks if the service is a system information service.
     *
     * @param serviceObj the service object
     * @return true if the service is a system information service, false otherwise
     */
    public static boolean isSystemInfoService(IServiceObject serviceObj) {
        return useServices(serviceObj, SYSTEMINFO_SERVICES);
    }

    /**
     * Checks if the service uses any of the specified services.
     *
     * @param serviceObj the service object
     * @param uses the list of services to check
     * @return true if the service uses any of the specified services, false otherwise
     */
    public static boolean useServices(IServiceObject serviceObj, List<String> uses) {
        // Unlike IPMI_SERVICES_PATTERN, this needs an exact key match.
        return serviceObj.getResolvedUse().stream().anyMatch(o -> uses.contains(o.getKey()));
    }
    
    /**
     * this method return true if the hostgroup type is PHYSICAL and false otherwise.
     */
    public static boolean isPhysicalGroup(IHostgroupObject aHostgroup) {
        return aHostgroup.getHostgroupType().intValue() == IHostgroupObject.GroupType.PHYSICAL.getIndex();
    }
    
    /**
     * this method classify the removed hosts by their parent physical hostgroup
     */
    public static Map<IHostgroupObject, List<IHostObject>> classifyRemovedHostsOfPhyGroup(List<IHostObject> aHost) {
        // Hosts without a parent physical hostgroup are left out. Grouping relies on the
        // hostgroup's equals and hashCode. Each list keeps the input order, but the map itself has
        // no set order.
        Map<IHostgroupObject,List<IHostObject>> removedHostsOfPhyGroup = new HashMap<>();
        aHost.forEach(host -> {
            Optional<IHostgroupObject> hostGroupOpt = host.getParentPhysicalHostgroups();
            if (!hostGroupOpt.isPresent()) {
                return;
            }
            IHostgroupObject hgObj = hostGroupOpt.get();
            List<IHostObject> hosts = removedHostsOfPhyGroup.get(hgObj);
            if (hosts == null) {
                hosts = new ArrayList<>();
                removedHostsOfPhyGroup.put(hgObj, hosts);
            }
            hosts.add(host);
        });
        return removedHostsOfPhyGroup;
    }
}
