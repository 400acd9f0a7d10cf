/*
 * Loads setups from a file-backed DAO and, while auto-sync is on, reconciles each setup's host and
 * host-group references with the server model of instance iid before returning or saving it.
 * Lookups go through the findObj overloads, which try the OID and then the name, as the SyncByOid
 * and SyncByName flags allow. References that resolve to nothing are removed by OID, and each
 * removed host also has its device disabled. For detail beans, the device list is then rebuilt
 * from the resolved hosts and from the hosts inside the resolved groups. getSetupDetails and
 * syncDevices share one static ForkJoinPool.
 */
package com.velvera.ssm.callhome.dao.file;

import com.velvera.ssm.callhome.dao.ICustomerDao;
import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.IModelChangeSubject;
import com.velvera.ssm.callhome.dao.IRecipientDao;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.SetupBean;
import com.velvera.ssm.callhome.dao.vo.SetupDetailBean;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SetupSyncDao extends SyncModel {
    private static Logger                 logger      = LoggerFactory
            .getLogger(SetupSyncDao.class);

    private IRecipientDao                 mRecipientDao;
    private DeviceSyncDao                 mDeviceDao;
    @Autowired
    private IServerModelContextAdapterProvider serverModelContextAdapterProvider;

    private ICustomerDao                  mCustomerDao = new CustomerFileDao();
    private static ForkJoinPool           executor    = DaoExecutor.get();

    private SetupFileDao                  fileDao     = new SetupFileDao();

    /**
     * The file DAO is handed the same recipient and customer DAO instances that addListener
     * registers on, so listeners see events from the DAOs that actually load the data.
     */
    public SetupSyncDao(DeviceSyncDao deviceDao) {
        this.mRecipientDao = new RecipientFileDao();

        fileDao.mRecipientDao = mRecipientDao;
        fileDao.mCustomerDao = mCustomerDao;

        this.mDeviceDao = deviceDao;
    }

    public List<SetupBean> getSetups() {

        // Beans are synced in place, so the caller gets the updated references, but nothing is
        // written back here, unlike in getSetupDetails.
        List<SetupBean> setups = fileDao.getSetups();

        //sync Host & Hostgroup list
        if (this.isAutoSync()) setups.forEach(this::syncSetup);

        return setups;
    }

    public SetupBean getSetup(int aSetupId) {

        //sync
        SetupBean setup = fileDao.getSetup(aSetupId);

        // The file DAO may return null; syncSetup returns false for null and the null is passed
        // on.
        if (this.isAutoSync()) syncSetup(setup);
        return setup;
    }

    /**
     * Retrieve the setup detail, with its devices, for the setup ID.
     * @param aSetupId A setup ID.
     * @return The setup detail of the setup ID.
     */
    public SetupDetailBean getSetupDetail(int aSetupId) {
        // References are reconciled before the devices are rebuilt, so unresolved entries are
        // already pruned; the changes stay in memory only.
        SetupDetailBean detail = fileDao.getSetupDetail(aSetupId);
        if (this.isAutoSync.get()) {
            // update Setup detail
            syncSetup(detail);
            // update Devices
            syncDevices(detail);
        }

        return detail;
    }

    /**
     * Retrieve the details of all setups, syncing their hosts, host groups and devices.
     *
     * @see #getSetupDetail(int)
     *
     * @return A list of setup details, or an empty list if it takes too long or fails.
     */
    public List<SetupDetailBean> getSetupDetails() {
        // parallel sync
        ForkJoinTask<List<SetupDetailBean>> task;
        // The whole load and sync runs as one pool task; a parallel stream started inside a
        // ForkJoinPool task runs in that same pool. Null entries are skipped, and only setups
        // whose references changed are written back with saveInternal.
        task = executor.submit(() -> fileDao.getSetupDetails()
                .parallelStream().filter(setup -> setup != null).map(setup -> {

                    if (this.isAutoSync.get()) {

                        //update Setup
                        if (syncSetup((SetupBean) setup)) {
                            //save
                            fileDao.saveInternal(setup);
                        }

                        // update Devices
                        syncDevices(setup);
                    }

                    return setup;
                }).collect(Collectors.toList()));

        try {
            // Waits at most 10 seconds; on timeout the task is not cancelled and keeps running in
            // the pool while the caller gets an empty list.
            List<SetupDetailBean> result = task.get(10, TimeUnit.SECONDS);
            return result;
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * Returns null for a null ref, a missing provider or adapter, or no match. The OID is first
     * mapped to an object key and then to a host; if that fails and name sync is on, the name is
     * tried, so an unknown OID 42 with name "web1" still resolves through "web1".
     */
    private IHostObject findObj(SetupBean.HostRef hr) {
        if (hr == null)
        	return null;

		//without any Host obj sync
		if (serverModelContextAdapterProvider == null)
			return null;

        ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(iid);
        if (adapter == null)
        	return null;

    	//get Host obj by OID
    	if (this.isSyncByOid() && hr.getOid() != null) {
			String hName = adapter.getObjectKey(hr.getOid());
			if (hName != null) {
				 IHostObject hObj = adapter.getHost(hName);
				if (hObj != null)
					return hObj;
			}
    	}
    	//get Host obj by Name
    	if (this.isSyncByName() && hr.getHostName() != null) {
            return adapter.getHost(hr.getHostName());
    	}
    	return null;
    }
    /**
     * sync Host's OID or name with the Host obj
     *
     * @return whether the Host reference is changed or has no Host obj
     */
    private boolean syncHostNameOid(SetupBean.HostRef hr){

        // A ref with no host object also counts as changed. For example, name "web1" with OID 7
        // against host "web1" with id 9 gets OID 9 and returns true. A ref found by OID whose name
        // differs takes the host's name and returns true, even when the OIDs already matched.
        IHostObject ho = findObj(hr);
        if(ho==null)
        	return true;

        //OID by Name
        boolean isNameMatched = false;
        if (hr.getHostName() != null
            && hr.getHostName().equals(ho.getHostName())) {
            isNameMatched = true;
        }

        if(isNameMatched){
            // OID
            if (hr.getOid() != null && hr.getOid().equals(ho.getId())) {
                return false;
            }
            hr.setOid(ho.getId());
            return true;
        }

        //Name by OID
        hr.setHostName(ho.getHostName());
        return true;
    }

    private boolean syncHost(SetupBean aSetup) {
		if (serverModelContextAdapterProvider == null)
			return false;

        ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(iid);
        if (adapter == null)
        	return false;

        AtomicBoolean changed = new AtomicBoolean(false);

        // This first pass calls findObj for every ref; the later sync pass calls it again for the
        // refs that remain.
        SetupBean.HostRef[] shouldBeRemoved = aSetup.getHosts().stream().filter(hr -> {
            return findObj(hr) == null;
        }).toArray(SetupBean.HostRef[]::new);

        if (shouldBeRemoved.length > 0) changed.set(true);

        // remove device
        Stream.of(shouldBeRemoved).map(hr -> hr.getOid())
            .filter(Objects::nonNull)
            .map(hr -> {
                //disable Device
                disableDevice(hr);
                // Only unresolved refs with a non-null OID get their device disabled and are
                // removed; refs without an OID stay in the list.
                return hr;
            })
            .forEach(aSetup::removeHost);

        // syncHostNameOid is called before changed is read, so every ref is synced even after a
        // change has been seen. Unresolved refs left in the list make it return true again.
        aSetup.getHosts().stream().filter(z -> z != null)
            // sync HostName alias OID
            .forEach(hr -> changed.set(syncHostNameOid(hr) || changed.get()));

        return changed.get();
    }
    /**
     * Disable the Device of the host OID
     *
     * @param hostOid host OID
     */
    private void disableDevice(int hostOid) {
        // If no device exists for the OID, nothing happens.
        DeviceBean dv = mDeviceDao.getDeviceByOid(hostOid);
        if(dv != null){
            mDeviceDao.updateEnabled(false, dv);
        }
    }
    /*
    * HostGroup
    */
    private IHostgroupObject findObj(SetupBean.HostGroupRef hr) {
        // Uses the same lookup order as the host variant, with getHostgroup in place of getHost.
        if (hr == null) return null;

		//without any HostGroup obj sync
		if (serverModelContextAdapterProvider == null)
			return null;

        ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(iid);
        if (adapter == null)
        	return null;

    	//get HostGroup obj by OID
    	if (this.isSyncByOid() && hr.getOid() != null) {
			String hName = adapter.getObjectKey(hr.getOid());
			if (hName != null) {
				IHostgroupObject hgObj = adapter.getHostgroup(hName);
				if (hgObj != null)
					return hgObj;
			}
    	}
    	//get HostGroup obj by Name
    	if (this.isSyncByName() && hr.getHostGroupName() != null) {
            return adapter.getHostgroup(hr.getHostGroupName());
    	}
    	return null;
    }
    /**
     * sync HostGroup's OID or name with the HostGroup obj
     *
     * @return whether the HostGroup reference is changed or has no HostGroup obj
     */
    private boolean syncHostGroupNameOid(SetupBean.HostGroupRef gr){

        // Uses the same rules as syncHostNameOid: no object, a new OID or a new name each count as
        // a change.
        IHostgroupObject ho = findObj(gr);
        if(ho==null)
        	return true;

        //OID by Name
        boolean isNameMatched = false;
        if (gr.getHostGroupName() != null
            && gr.getHostGroupName().equals(ho.getHostgroupName())) {
            isNameMatched = true;
        }

        if(isNameMatched) {
            // OID
            if (gr.getOid() != null && gr.getOid().equals(ho.getId())) {
                return false;
            }
            gr.setOid(ho.getId());
            return true;
        }

        //Name by OID
        gr.setHostGroupName(ho.getHostgroupName());
        return true;
    }

    private boolean syncHostGroup(SetupBean aSetup) {
		if (serverModelContextAdapterProvider == null)
			return false;

        ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(iid);
        if (adapter == null)
        	return false;

        AtomicBoolean changed = new AtomicBoolean(false);

        SetupBean.HostGroupRef[] shouldBeRemoved = aSetup.getHostGroups().stream().filter(hr -> {
            return findObj(hr) == null;
        }).toArray(SetupBean.HostGroupRef[]::new);

        if (shouldBeRemoved.length > 0) changed.set(true);

        // Logged before the name/OID pass, so the flag shown reflects removals only.
        logger.debug("sync group:{} ({})", aSetup.getSetupName(), changed.get());

        // remove hostGroup
        Stream.of(shouldBeRemoved).map(hr -> hr.getOid())
            .forEach(gid -> aSetup.removeHostGroup(gid));

        // Unlike hosts, every unresolved group was removed above by its OID, even a null one, and
        // no device was disabled for it.
        aSetup.getHostGroups().stream().filter(hr -> hr != null)
            // sync HostGroupName alias OID
            .forEach(hr -> {
                changed.set(syncHostGroupNameOid(hr) || changed.get());
            });

        return changed.get();
    }

    public void save(SetupBean aSetupBean) {

        // Sync runs before the write, so the file receives the reconciled references; devices are
        // rebuilt only for detail beans.
        if (this.isAutoSync.get()) {
            //sync Host & HostGroup
            syncSetup(aSetupBean);

            // sync devices, if it has
            if (aSetupBean instanceof SetupDetailBean) {
                syncDevices((SetupDetailBean) aSetupBean);
            }
        }

        fileDao.save(aSetupBean);
    }

    /**
     * sync devices by hosts & hostGroups
     * @param setup
     */
    private void syncDevices(SetupDetailBean setup) {

        // If there is no provider or adapter, the current devices are left as they are and are not
        // cleared.
        if (setup == null)
        	return;

        //without any Host & HostGroup obj sync
        if (this.serverModelContextAdapterProvider == null)
        	return;

        ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(iid);
        if (adapter == null)
        	return;

        // for host
        Stream<IHostObject> devices_host = setup.getHosts()
        		.stream()
        		.map(this::findObj)
        		.filter(ho->ho!=null)
        		;
        // for group -> host
        Stream<IHostObject> devices_group = setup.getHostGroups()
        		.stream()
        		.map(this::findObj)
        		.filter(go -> go != null)
                // stream to get all devices from the hostgroups.
                .map(this::resolveHostsInGroup)
                .flatMap((list) -> {
                    return list.stream();
                })
                ;

        // devices_host and devices_group are lazy streams, so no lookup happens until the pool
        // task consumes them, which is after clearDevices has run.
        long start = System.currentTimeMillis();
        // remove old device
        setup.clearDevices();

        // collect the devices of the hosts in parallel
        executor.submit(() -> {
            // distinct() drops a host that is listed directly and also reached through a group,
            // and one shared by two groups. The join blocks until every device has been added, so
            // the logged time covers the full rebuild.
            Stream.concat(devices_host, devices_group)
            .parallel()
            .distinct()
            .map(this::findOrCreateDevice)
            .forEach(dv -> {
                setup.addDevice(dv);
            });
        }).join();

        logger.debug("sync {}'s Devices >>>>> {}ms", setup.getSetupName(), System.currentTimeMillis() - start);
    }
    /**
     * Skips null entries and hosts that a group resolves more than once.
     */
    private List<IHostObject> resolveHostsInGroup(IHostgroupObject go) {
        List<IHostObject> hosts = go.getResolvedHosts();
        // skip empty and repeated hosts
        return hosts.stream().filter(z -> z != null).distinct().collect(Collectors.toList());
    }

    /**
     * Only looks up an existing device by the host's OID and creates none. A host without a device
     * yields null, and that null reaches addDevice in syncDevices.
     */
    private DeviceBean findOrCreateDevice(IHostObject ho) {
        DeviceBean dv = mDeviceDao.getDeviceByOid(ho.getId());
        if (dv != null) {
        	dv.setGroupName(getParentHostGroupPath(ho));
        }
        return dv;
    }

    /**
     * Keeps only physical groups, orders them from highest to lowest granularity and joins their
     * names with "/". For example, physical groups A (granularity 3) and B (granularity 1) give
     * "A/B". A null or empty list gives "".
     */
    private String getParentHostGroupPath(final IHostObject aHostObject) {
        List<IHostgroupObject> list = aHostObject
            .getResolvedHostgroups();

        if (list == null || list.isEmpty()) return "";

        // sort by Granularity
        String[] arr = list.stream().parallel()
            // filter physical HostGroup
            .filter((IHostgroupObject go) ->
                Objects.equals(go.getHostgroupType(), IHostgroupObject.GroupType.PHYSICAL.getIndex())
            )
            .sorted((IHostgroupObject go1, IHostgroupObject go2) ->
                go2.getGranularity().compareTo(go1.getGranularity())
            )
            // From high to low granularity
            .map(go -> {
                return go.getHostgroupName();
            }).toArray(String[]::new);

        return StringUtil.arrayToDelimitedString(arr, "/");
    }
    /**
     * find and sync Host & HostGroup
     * @param setup
     * @return whether the setup is changed
     */
    private boolean syncSetup(SetupBean setup) {
        // Both syncHost and syncHostGroup always run, because each call is evaluated before
        // changed.get().
        if (setup == null) return false;
        AtomicBoolean changed = new AtomicBoolean(false);

        // sync Host name & OID
        changed.set(syncHost(setup) || changed.get());

        // sync HostGroup name & OID
        changed.set(syncHostGroup(setup) || changed.get());

        logger.debug("syncSetup :{} ({})", setup.getSetupName(), changed.get());
        return changed.get();
    }

    @Override
    public void addListener(IModelChangeListener aListener) {
        // Listeners are forwarded to the underlying DAOs and not kept here. The recipient and
        // customer DAOs receive them only if they implement IModelChangeSubject.
        if (mDeviceDao != null) {
            mDeviceDao.addListener(aListener);
        }
        if (mRecipientDao instanceof IModelChangeSubject) {
            IModelChangeSubject subject = (IModelChangeSubject) mRecipientDao;
            subject.addListener(aListener);
        }
        if (mCustomerDao instanceof IModelChangeSubject) {
            IModelChangeSubject subject = (IModelChangeSubject) mCustomerDao;
            subject.addListener(aListener);
        }
    }

    @Override
    public void removeListener(IModelChangeListener aListener) {
        // Mirrors addListener, so a listener is removed from the same DAOs it was added to.
        if (mDeviceDao != null) {
            mDeviceDao.removeListener(aListener);
        }
        if (mRecipientDao instanceof IModelChangeSubject) {
            IModelChangeSubject subject = (IModelChangeSubject) mRecipientDao;
            subject.removeListener(aListener);
        }
        if (mCustomerDao instanceof IModelChangeSubject) {
            IModelChangeSubject subject = (IModelChangeSubject) mCustomerDao;
            subject.removeListener(aListener);
        }
    }

}
