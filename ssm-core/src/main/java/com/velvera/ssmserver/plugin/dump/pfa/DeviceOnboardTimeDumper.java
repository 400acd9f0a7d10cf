/*
 * Records newly seen or swapped memory modules for one host when a memory-PFA check reports in.
 * notify parses the message into jsonObj and keeps the ids of the host's memory-PFA services in
 * serviceOids. It then builds MemoryInfo records from the message's memory section and compares
 * them with the stored records of the first such service. It saves only the changed records, under
 * every service id. The two fields carry state between these steps, so validateInput must run
 * before findMemoryData, and isPFAServiceAvaliable must run before serviceOids is read.
 */
package com.velvera.ssmserver.plugin.dump.pfa;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.plugin.IObserver;
import com.velvera.ssm.repository.pfa.memory.MemoryInfo;
import com.velvera.ssm.repository.pfa.memory.MemoryInfoRepository;
import com.velvera.ssm.repository.pfa.memory.impl.MemoryInfoCreator;
import com.velvera.ssm.repository.pfa.memory.impl.MemoryInfoRepositoryImpl;
import com.velvera.ssm.sysinfo.cli.SysInfoShortnameEnum;
import com.velvera.ssmserver.plugin.dump.SpringContextProvider;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class DeviceOnboardTimeDumper implements IObserver {
    
    private final static Logger LOGGER = LoggerFactory.getLogger(DeviceOnboardTimeDumper.class);
    
    /**
     * Collaborators are resolved once at construction by init, or replaced later through
     * setSpringContextProvider.
     */
    private IServerModelContextAdapterProvider adapterProvider;
    private MemoryInfoRepository memoryInfoRepo;
    private MemoryInfoCreator memoryInfCreator;
    
    /**
     * Refilled on every notify. Only the first id is used to read stored records, while all ids
     * are passed to save.
     */
    private List<Integer> serviceOids;
    /**
     * Parsed notification message, set by validateInput and read by findMemoryData within the same
     * notify call.
     */
    private JsonElement jsonObj;
    
    public DeviceOnboardTimeDumper() {
        init();
    }
    
    /**
     * Reads the beans from the global SpringContextProvider, so that context must be ready before
     * the constructor runs. The repository here is looked up by its implementation class
     * MemoryInfoRepositoryImpl.
     */
    private void init() {
        final ApplicationContext applicationContext = SpringContextProvider.get().getApplicationContext();
        adapterProvider = applicationContext.getBean(IServerModelContextAdapterProvider.class);
        memoryInfoRepo = applicationContext.getBean(MemoryInfoRepositoryImpl.class);
        memoryInfCreator = applicationContext.getBean(MemoryInfoCreator.class);
    }

    @Override
    public void notify(int exitCode, String message, int instanceId, int hostId) {
        LOGGER.debug("Start to dump onboard time...");
        // A message that is not valid JSON throws IllegalArgumentException here, so nothing is
        // read or saved.
        validateInput(exitCode, message, instanceId, hostId);
        
        // Stops with nothing saved when the host has no service marked redfish_memory_pfa. The
        // call also fills serviceOids, which is what makes serviceOids.get(0) below non-empty.
        if (!isPFAServiceAvaliable(hostId, instanceId)) {
            return;
        }

        final String memoryData = findMemoryData(jsonObj);
        LOGGER.debug("memoryData: {}", memoryData);
        
        final List<MemoryInfo> currentMemoryInfos = memoryInfCreator.createDataWithDumpSysinfo(hostId, memoryData);
        
        // Stored records are the baseline. Only current records whose location and serial/part
        // pairing differ from it survive the filter.
        final List<MemoryInfo> oriMemoryInfos = memoryInfoRepo.getMemoryInfos(hostId, serviceOids.get(0));
        final List<MemoryInfo> newMemoryInfos = filterDiffMemoryInfoData(oriMemoryInfos, currentMemoryInfos);
        
        logDebugNewMemoryInfos(newMemoryInfos, instanceId, serviceOids);
        
        memoryInfoRepo.save(instanceId, serviceOids, newMemoryInfos);
    }
    
    /**
     * Returns before touching the list when debug logging is off.
     */
    private static void logDebugNewMemoryInfos(List<MemoryInfo> newMemoryInfos, int instanceId, List<Integer> serviceOids) {
        if (!LOGGER.isDebugEnabled()) {
            return;
        }
        
        LOGGER.debug("save raw data, instanceId: {}, serviceOids: {}", instanceId, serviceOids);
        newMemoryInfos.forEach(info -> LOGGER.debug(">>> sn: {}, loc: {}, time: {}", 
                info.getSerialNumber(), info.getLocationIdentifier(), info.getOnboardTime()));
    }
    
    /**
     * serviceOids is overwritten even when the result is empty, so the previous call's ids never
     * carry over.
     */
    private boolean isPFAServiceAvaliable(int hostOid, int instanceId) {
        final List<IServiceObject> getServices = getServices(hostOid, instanceId);
        serviceOids = getServices.stream()
            .map(IRootObject::getId)
            .collect(Collectors.toList());
        return !getServices.isEmpty();
    }
    
    /**
     * Resolves the host through the adapter for this instance: the host id gives the object key,
     * the key gives the host object, and that host's services are then narrowed to memory-PFA
     * ones.
     */
    private List<IServiceObject> getServices(int hostOid, int instanceId) {
        final ServerModelContextAdapter adapter = adapterProvider.provide(instanceId);
        final String hostName = adapter.getObjectKey(hostOid);
        final IHostObject hostObj = adapter.getHost(hostName);

        List<IServiceObject> pfaServices = adapter.getServicesByHost(hostObj, adapter.getServices())
                .stream()
                .filter(DeviceOnboardTimeDumper::isMemoryPFAService)
                .collect(Collectors.toList());
        
        pfaServices.forEach(s -> 
            LOGGER.debug("oid: {},  name: {}, name1: {}", s.getId(), s.getDisplayName(), s.getName1()));
        
        return pfaServices;
    }

    private static boolean isMemoryPFAService(IServiceObject serviceObject) {
        // Every entry of getUse() is checked, and an empty list matches nothing.
        return serviceObject.getUse().stream().anyMatch(use -> "redfish_memory_pfa".equals(use.getKey()));
    }

    /**
     * Logs the raw inputs and wraps Gson parse failures as IllegalArgumentException. Only message
     * is used beyond logging.
     */
    private void validateInput(int exitCode, String message, int instanceId, int hostId) {
        LOGGER.debug("exitCode: {}, \nmessage: {}, \ninstanceId: {}, \nhostId: {}", 
                exitCode, message, instanceId, hostId);
        
        try {
            jsonObj = JsonUtil.parse(message);
        } catch (JsonSyntaxException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
    }
    
    /**
     * Looks up the member named by the decimal string of SysInfoShortnameEnum.m's value and
     * returns its JSON text. If the message lacks that member, get returns null and the toString
     * call throws NullPointerException.
     */
    private static String findMemoryData(JsonElement jsonObj) {
        JsonElement memoryArr = jsonObj.getAsJsonObject().get(String.valueOf(SysInfoShortnameEnum.m.getValue()));
        return memoryArr.toString();
    }
    
    /**
     * Builds a map from location to serial/part key, using only stored records that have an
     * onboard time. Two such records at one location make toMap throw IllegalStateException.
     * Example: stored slot A holds key(S1,P1). A current record at A with S1/P1 is dropped. One at
     * A with S2/P1 is kept and stamped now. One at an unseen slot B is kept as created.
     */
    private static List<MemoryInfo> filterDiffMemoryInfoData(List<MemoryInfo> oriMemoryInfos,
            List<MemoryInfo> currentMemoryInfos) {

        final Map<String, String> avaliableMemoryLocationSnMap
                = oriMemoryInfos.stream()
                        .filter(info -> info.getOnboardTime().isPresent())
                        .collect(Collectors.toMap(MemoryInfo::getLocationIdentifier,
                                DeviceOnboardTimeDumper::genPrimeryKey));

        return currentMemoryInfos.stream()
                .filter(info -> isDifferentWithPreviousMemory(info, avaliableMemoryLocationSnMap))
                .map(info -> fetchOnboardTime(info, avaliableMemoryLocationSnMap))
                .collect(Collectors.toList());
    }

    /**
     * The comparison key, formed from serial number, "_" and part number. Capacity and device
     * locator play no part in it.
     */
    private static String genPrimeryKey(MemoryInfo info) {
        return StringUtil.apendStrings(info.getSerialNumber(), "_", info.getPartNumber());
    }
    
    /**
     * True unless some entry matches both the location and the serial/part key. The scan is linear
     * over the map.
     */
    private static boolean isDifferentWithPreviousMemory(MemoryInfo currentMemory,
            Map<String, String> map) {

        return map.entrySet().stream()
                .noneMatch(entry -> entry.getKey().equals(currentMemory.getLocationIdentifier())
                && entry.getValue().equals(genPrimeryKey(currentMemory)));
    }
    
    /**
     * A known location means a different module now sits in that slot, so the record is rebuilt
     * with the current time as onboard time. Records at new locations keep whatever onboard time
     * the creator gave them.
     */
    private static MemoryInfo fetchOnboardTime(MemoryInfo info, Map<String, String> map) {
        if (map.keySet().contains(info.getLocationIdentifier())) {
            return new MemoryInfo(
                    info.getDeviceLocator(),
                    info.getSerialNumber(),
                    info.getPartNumber(),
                    info.getLocationIdentifier(),
                    new Date(), // onboard time
                    info.getCapacity());
        }
        return info;
    }
    
    /**
     * Replaces all three collaborators from the given context. Unlike init, this method fetches
     * the repository by the MemoryInfoRepository interface type.
     */
    void setSpringContextProvider(SpringContextProvider provider) {
        final ApplicationContext applicationContext = provider.getApplicationContext();
        adapterProvider = applicationContext.getBean(IServerModelContextAdapterProvider.class);
        memoryInfoRepo = applicationContext.getBean(MemoryInfoRepository.class);
        memoryInfCreator = applicationContext.getBean(MemoryInfoCreator.class);
    }
}
