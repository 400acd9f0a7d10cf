/*
 * Attaches to a callhome request every setup that contains its device, plus a copy of the matching
 * device bean with its IP address resolved by NetUtils. The setups come from a cache indexed by
 * host object id and by host name; it is rebuilt from GetSetupDetailsInteractor under a write lock
 * and read under a read lock. Model change events only stamp lastUpdateTimestamp. The next handle
 * or getAllSetupsFromCache call sees the nonzero stamp and rebuilds, waiting until two seconds
 * after the latest change. A separate atomic snapshot of the setup list serves
 * getAllSetupsFromCache.
 */
package com.velvera.ssm.callhome.core;

import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.SetupDetailBean;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetails.GetSetupDetailsException;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetails.GetSetupDetailsInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetails.GetSetupDetailsInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetails.GetSetupDetailsOutput;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.net.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * This is a Handler for attach a SetupDetailBean into a given request object 
 * according to a given DeviceStatus 
 */
public class SetupHandler implements ICallHomeHandler, IModelChangeListener {

    private static Logger logger = LoggerFactory.getLogger(SetupHandler.class);
    
    @Autowired
    private GetSetupDetailsInteractor getSetupDetailsInteractor;
    
    /**
     * The write lock covers the rebuild and the read lock covers findSetups, so lookups never see
     * a half-built cache.
     */
    private ReentrantReadWriteLock mRWLock = new ReentrantReadWriteLock();
    /**
     * initCache creates these on the first sync, and after that they are only cleared and
     * refilled.
     */
    private Map<Integer, Set<SetupDetailBean>> hostOidVsSetupCacheMap;
    private Map<String, Set<SetupDetailBean>> hostVsSetupCacheMap;
    private List<SetupDetailBean> setups;
    
    //snapshot of the setups, readable without taking the cache lock
    private AtomicReference<List<SetupDetailBean>> tempSetups = new AtomicReference<>(new ArrayList<SetupDetailBean>());
    
    @Override
    public boolean handle(CallhomeRequest request, CallhomeResult result) {
        // Returns false when there is nothing to attach: no request, no device status, or no setup
        // for the device.
        if(null == request) return false;
        if(null == request.getDeviceStatus()) return false;
                
        final Integer oid = request.getDeviceStatus().getHostObjectId();
        final String hostName = request.getDeviceStatus().getHostName();
        logger.info("Handle device: {}"
                ,CallhomeDataConverter.convert(request, result));
        
        syncCache();
        
        // Looks up by host object id first, then by host name.
        Set<SetupDetailBean> setups = findSetups(oid, hostName);
        
        if(setups.isEmpty()) {
            return false;
        }
        
        // Each setup is added as a new SetupDetailBean built from the cached one, not as the
        // cached instance itself.
        setups.stream().map(SetupDetailBean::new).peek(setup -> {
            logger.info("Add setup : {} ({})", setup.getSetupName(), setup.getSetupId());
        }).forEach(request::addSetups);
        // Must run after the setups are added, because it searches the request's setups for the
        // device.
        setupDeviceBean(request);
        
        logger.info("Setups have been added: \n\t{}", 
                CallhomeDataConverter.convert(request, result));
        
        return true;
    }
    
    /**
     * Searches the devices of the request's setups, with duplicates removed, for the first one
     * whose host object id or host name matches the device status. A null id or name on the status
     * never matches. With no match, the request's device is not changed.
     */
    private void setupDeviceBean(final CallhomeRequest rc) {
        final List<SetupDetailBean> reqSetups = rc.getSetups();
        final Integer oid = rc.getDeviceStatus().getHostObjectId();
        final String hostName = rc.getDeviceStatus().getHostName();
        // return the first one of the devices that match
        Optional<DeviceBean> opt = reqSetups.stream() // get setups
            .flatMap(s-> s.getDevicesBeans().stream()) // get all devicesBeans
            .distinct() // filter duplicated devices
            .filter(dv-> {
                return (oid != null && Objects.equals(oid, dv.getHostObjectId()))
                    || (hostName != null && Objects.equals(hostName, dv.getHostName()));
            }).findFirst(); // get first one
        
        if(opt.isPresent()) {
            logger.debug("device {}({}) pd key: {}",
                opt.get().getHostName(), opt.get().getDeviceId(),
                opt.get().getProductKey()!=null?opt.get().getProductKey().getName():null);
            DeviceBean dbClone = new DeviceBean(opt.get());
            dbClone.setIPAddress(NetUtils
                                .getRealIPAddress(dbClone.getIPAddress()));
            // clone a deviceBean from matched one, and replace the IPAddress with the real one
            rc.setDevice(dbClone);
            logger.trace("[{}] set deviceBean", rc.getEventId());
        }
    }
    
    /**
     * Does nothing when the stamp is 0, meaning the cache is current, or when no interactor is
     * injected. A return inside try still releases the lock in finally.
     */
    private void syncCacheInternal() {
        
        final long start = System.currentTimeMillis();
        final ReentrantReadWriteLock.WriteLock wl = mRWLock.writeLock();
        int size = 0;
        try {
            wl.lock();
            //it will be changed when concurrent thread handle onModelChange
            long startTime = lastUpdateTimestamp.get();
            if(startTime == 0) {
                return;
            }
            
            if(getSetupDetailsInteractor == null) {
                return;
            }
            
            //wait until 2 seconds have passed since the last change
            final long TrnasctionBuffer = 2000 - (System.currentTimeMillis() - startTime);
            if(TrnasctionBuffer > 0) {
                ThreadUtil.sleep(TrnasctionBuffer);
            }
            
            // Cleared before the fetch, so if execute throws, the cache stays empty until the next
            // rebuild.
            hostOidVsSetupCacheMap.clear();
            hostVsSetupCacheMap.clear();
            setups.clear();
            
            GetSetupDetailsOutput setupDetailOut = new GetSetupDetailsOutput();
            getSetupDetailsInteractor.execute(GetSetupDetailsInput.NO_INTPUT, setupDetailOut);
            setups.addAll(setupDetailOut.getSetupDetailList());
            
            setups.stream().forEach((setup) -> {
                setup.getDevicesBeans().stream()
                     .filter(DeviceBean::isEnabled)
                     .forEach((dv) -> {
                         createCache(dv, setup);
                     });
            });
            
            // The snapshot is replaced with a copy so getAllSetupsFromCache can read it without
            // the lock.
            this.tempSetups.set(new ArrayList<>(setups));
            
            // Resets the stamp only if no change arrived since it was read; otherwise it stays
            // nonzero and the next sync rebuilds again. After an exception this line is skipped,
            // so the next sync also retries.
            lastUpdateTimestamp.compareAndSet(startTime, 0);
            
            size = setups.size();
        }catch(GetSetupDetailsException e) {
            logger.error("", e);
        }finally {
            wl.unlock();
        }
        
        logger.info("Sync Cache End.... {}ms (setups size:{})"
                    , (System.currentTimeMillis() - start), size);
        
        if(logger.isDebugEnabled()) {
            logger.debug("CacheId size={}, keys={}", hostOidVsSetupCacheMap.size(), hostOidVsSetupCacheMap.keySet());
            logger.debug("CacheName size={}, keys={}", hostVsSetupCacheMap.size(), hostVsSetupCacheMap.keySet());
        }     
    }
    
    /**
     * Indexes one enabled device's setup under its host object id and under its host name, each
     * only when non-null; a setup added twice under one key is kept once. Each rebuild creates
     * fresh sets, so a set already returned by findSetups is not changed afterwards.
     */
    private void createCache(DeviceBean device, SetupDetailBean setup) {
        Integer oid = device.getHostObjectId();
        if(oid != null) {
            if(!hostOidVsSetupCacheMap.containsKey(oid)) {
                Set<SetupDetailBean> set = new HashSet<>();
                hostOidVsSetupCacheMap.put(oid, set);
            }
            hostOidVsSetupCacheMap.get(oid).add(setup);
        }
        
        String hostName = device.getHostName();
        if(hostName != null) {
            if(!hostVsSetupCacheMap.containsKey(hostName)) {
                Set<SetupDetailBean> set = new HashSet<>();
                hostVsSetupCacheMap.put(hostName, set);
            }
            hostVsSetupCacheMap.get(hostName).add(setup);
        }        
    }
    
    /**
     * Synchronized so only one caller creates the maps. It returns true only for that first call,
     * which also loads the cache, so syncCache skips a second rebuild.
     */
    synchronized private boolean initCache() {
        if(hostOidVsSetupCacheMap != null) {
            return false;
        } else if(hostVsSetupCacheMap != null) {
            return false;
        }
        
        hostOidVsSetupCacheMap = new HashMap<>();
        hostVsSetupCacheMap = new HashMap<>();
        setups = new ArrayList<>();
        
        //load the cache directly on first use.
        syncCacheInternal();
        
        return true;
    }
    
    private Set<SetupDetailBean> findSetups(Integer oid, String hostName) {
        final ReentrantReadWriteLock.ReadLock rl = mRWLock.readLock();
        try {
            rl.lock();
            // A null id or name is looked up as a key too, but createCache never stores null keys,
            // so such a lookup just misses.
            if(this.hostOidVsSetupCacheMap.containsKey(oid)) {
                Set<SetupDetailBean> setups = this.hostOidVsSetupCacheMap.get(oid);
                return setups;
            } else if(this.hostVsSetupCacheMap.containsKey(hostName)) {
                Set<SetupDetailBean> setups = this.hostVsSetupCacheMap.get(hostName);
                return setups;
            } else {
                // Falls back to scanning the setup list with the same enabled-device match. The
                // result is a new set, whereas the two cache hits return the cached set itself.
                Set<SetupDetailBean> set = this.setups.stream().filter((setup) -> {
                    return checkSetupContainDevice(setup, oid, hostName);
                }).collect(Collectors.toSet());
                return set;
            }
        }finally {
            rl.unlock();
        }
    }
    
    /**
     * Package-private. Syncs first, then returns a copy of the snapshot list; the setups in it are
     * shared.
     */
    List<SetupDetailBean> getAllSetupsFromCache() {
        syncCache();
        return new ArrayList<>(this.tempSetups.get());
    }
    
    private boolean checkSetupContainDevice(SetupDetailBean setup, Integer oid, String hostName) {
        boolean result = setup.getDevicesBeans().stream()
                                .filter((dv) -> dv.isEnabled())
                                .anyMatch(dv -> {
                                    //by hostObjectId
                                    if(oid != null && Objects.equals(dv.getHostObjectId(), oid)) {
                                        return true;
                                    }
                                    //by hostName
                                    if(hostName != null && Objects.equals(dv.getHostName(), hostName)) {
                                        return true;
                                    }
                                    
                                    return false;
                                });
        return result;
    }

    /**
     * Nonzero means the cache is stale. Starting at construction time makes the first sync load
     * it, and syncCacheInternal sets it to 0 once a rebuild succeeds.
     */
    private AtomicLong lastUpdateTimestamp = new AtomicLong(System.currentTimeMillis());
       
    private void syncCache() {
        // Nothing has changed since the last rebuild, so the cache is used as it is.
        if(lastUpdateTimestamp.get() == 0) {
            return;
        }
        
        // The call that created the cache has just loaded it, so no second rebuild is needed.
        if(initCache()) {
            return;
        }
        
        syncCacheInternal();
    }    

    @Override
    public void onModelChange(ModelChangeEvent aChangeEvent) {
        logger.trace("on model change, {}", aChangeEvent.toString());
        // Every event, whatever its type, marks the cache stale; the rebuild waits for the next
        // handle or getAllSetupsFromCache call.
        this.lastUpdateTimestamp.set(System.currentTimeMillis());
    }
}
