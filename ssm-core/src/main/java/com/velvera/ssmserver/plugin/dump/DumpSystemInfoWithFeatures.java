/*
 * Wraps DumpSystemInfoMain so that results from hosts with a BMC carry extra feature data before
 * they are dumped. notify looks up the host through the instance's ServerModelContextAdapter, and
 * a host without an IPMI address is forwarded unchanged. Otherwise a BmcInterfaceConfig is built
 * from the host's IPMI address, id, decoded password and protocol. Every SsmFeatures class in the
 * feature package is then instantiated with that config, and their JSON is added to the message
 * under the key HFE. The wrapped dumper then treats HFE like any other device id.
 */
package com.velvera.ssmserver.plugin.dump;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.ipmi.util.CheckProtocolUtil;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.utils.HostTypeUtil;
import com.velvera.ssm.plugin.IObserver;
import com.velvera.ssm.sysinfo.features.SsmFeatures;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.reflections.Reflections;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class DumpSystemInfoWithFeatures implements IObserver {

    private static final Logger LOGGER = LoggerFactory.getLogger(DumpSystemInfoWithFeatures.class);

    /**
     * Reflections scans this package on every notify for a BMC host, so any SsmFeatures subtype
     * placed here is picked up without registration.
     */
    private static final String PACKAGE_NAME = "com.velvera.ssm.sysinfo.features.impl";

    private final DumpSystemInfoMain dumper;

    private IServerModelContextAdapterProvider provider;

    public DumpSystemInfoWithFeatures() {
        this(new DumpSystemInfoMain());
    }

    /**
     * The dumper must already hold its application context, because init reads the
     * serverModelContextAdapterProvider bean from it during construction.
     */
    DumpSystemInfoWithFeatures(DumpSystemInfoMain dumper) {
        this.dumper = dumper;
        init();
    }

    private void init() {
        ApplicationContext applicationContext = dumper.getApplicationContext();
        this.provider = (IServerModelContextAdapterProvider) applicationContext.getBean("serverModelContextAdapterProvider");
    }

    @Override
    public void notify(int exitCode, String rawMessage, int instanceId, int hostId) {
        ServerModelContextAdapter adapter = provider.provide(instanceId);

        // The exit code is not examined here; DumpSystemInfoMain checks it after the message has
        // been built.
        if (isPureAgentedHost(adapter, hostId)) {
            dumper.notify(exitCode, rawMessage, instanceId, hostId);
        } else {
            BmcInterfaceConfig bmcConfig = getBmcConfigByAdapter(adapter, hostId);
            List<JsonObject> allFeaturesData = getFeaturesData(bmcConfig);
            String message = combineFeaturesData(rawMessage, allFeaturesData);
            dumper.notify(exitCode, message, instanceId, hostId);
        }
    }

    /**
     * A host counts as agent-only when StringUtil.isEmpty reports its IPMI address as empty, so
     * there is no BMC to query for features.
     */
    private static boolean isPureAgentedHost(ServerModelContextAdapter adapter, int hostId) {
        IHostObject hostObj = getHostObj(adapter, hostId);

        String bmcAddrress = hostObj.getIpmiAddress();

        return StringUtil.isEmpty(bmcAddrress);
    }

    /**
     * With no feature data, the raw message is returned as is and no parse or reserialize takes
     * place. Otherwise the raw message must be a JSON object, and the features become one array
     * under HFE, replacing any existing HFE member. Example: {"cpu":[..]} becomes
     * {"cpu":[..],"HFE":[{..},{..}]}.
     */
    private static String combineFeaturesData(String rawMessage, List<JsonObject> allFeaturesData) {
        if (allFeaturesData == null || allFeaturesData.isEmpty()) {
            return rawMessage;
        }

        JsonElement rawJsonElement = JsonUtil.parse(rawMessage);
        JsonObject rawJsonObject = rawJsonElement.getAsJsonObject();

        JsonArray jsonArray = new JsonArray();
        allFeaturesData.forEach(jsonArray::add);
        rawJsonObject.add("HFE", jsonArray);

        return JsonUtil.toJson(rawJsonObject);
    }

    private static List<JsonObject> getFeaturesData(BmcInterfaceConfig bmcConfig) {
        Reflections reflections = new Reflections(PACKAGE_NAME);
        Set<Class<? extends SsmFeatures>> allClasses = reflections.getSubTypesOf(SsmFeatures.class);
        List<JsonObject> allFeaturesData = new ArrayList<JsonObject>();

        // Each feature class needs a public constructor taking a BmcInterfaceConfig. A reflection
        // failure is logged and that feature is skipped, and a null result is dropped, so the list
        // can be empty. Entries follow the set's iteration order.
        allClasses.forEach(clazz -> {
            try {
                Constructor<?> cons = clazz.getConstructor(BmcInterfaceConfig.class);
                SsmFeatures ssmFeature = (SsmFeatures) cons.newInstance(bmcConfig);
                JsonObject jsonFeatures = ssmFeature.createFeaturesData();
                if (jsonFeatures != null) {
                    allFeaturesData.add(jsonFeatures);
                }
            } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | SecurityException
                    | IllegalArgumentException | InvocationTargetException e) {
                LOGGER.error("", e);
            }
        });

        return allFeaturesData;
    }

    private static BmcInterfaceConfig getBmcConfigByAdapter(ServerModelContextAdapter adapter, int hostId) {
        IHostObject hostObj = getHostObj(adapter, hostId);

        String bmcAddrress = hostObj.getIpmiAddress();

        String bmcId = hostObj.getIpmiId();
        // The stored IPMI password is kept encoded and is decoded before it goes into the config.
        String bmcPassword = EncryptorUtil.decode(hostObj.getIpmiPassword());
        Set<String> uses = HostTypeUtil.getUse(hostObj).collect(Collectors.toSet());

        // The BMC protocol is chosen from the set of uses reported for the host.
        BmcProtocol bmcProtocol = CheckProtocolUtil.getBmcProtocol(uses);

        return createBmcConfig(bmcAddrress, bmcId, bmcPassword, bmcProtocol);
    }

    /**
     * The lookup takes two steps: the host id maps to an object key, and the adapter resolves that
     * key to the host object.
     */
    private static IHostObject getHostObj(ServerModelContextAdapter adapter, int hostId) {
        String objKey = adapter.getObjectKey(hostId);
        return adapter.getHost(objKey);
    }

    private static BmcInterfaceConfig createBmcConfig(String address, String id, String password, BmcProtocol protocol) {
        return BmcInterfaceConfig.custom()
                .withIp(address)
                .withId(id)
                .withPasswd(password)
                .withProtocol(protocol)
                .build();
    }

}
